// Stands in for the messaging cloud SDK's chat manager: text messages go to the backend stand-in's relay (im/send).
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.json.JSONObject;

public class ECChatManager {

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage msg);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    /** Sends from the logged-in user on a worker; the relay's answer is reported to the listener on the main thread. */
    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        final String from = ECDevice.user();
        ECDevice.WORKER.execute(new Runnable() {
            public void run() {
                JSONObject answer = from == null ? ECDevice.failure("not logged in")
                        : ECDevice.relay("im/send", "from", from, "to", message.to, "kind", "text",
                                "content", ((ECTextMessageBody) message.getBody()).getMessage(), "msg_id", message.getMsgId());
                final ECError error = ECDevice.error(answer);
                ECDevice.onMain(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onSendMessageComplete(error, message);
                    }
                });
            }
        });
    }

    public void downloadThumbnailMessage(ECMessage msg, OnDownloadMessageListener listener) {
        downloadMediaMessage(msg, listener);
    }

    /** The relay carries text only, so there is no media to fetch. */
    public void downloadMediaMessage(final ECMessage msg, final OnDownloadMessageListener listener) {
        ECDevice.onMain(new Runnable() {
            public void run() {
                listener.onDownloadMessageComplete(new ECError(-1, "no media in this message"), msg);
            }
        });
    }
}
