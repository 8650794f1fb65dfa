// Stands in for the messaging cloud SDK's device: login, text messages and call signals go through the backend stand-in's relay (im/send, im/poll).
package com.yuntongxun.ecsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ECDevice {

    public enum ECConnectState { CONNECT_FAILED, CONNECTING, CONNECT_SUCCESS }

    public enum NotifyMode { IN_NOTIFY, NOT_NOTIFY }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static Context sContext;
    private static PendingIntent sPendingIntent;
    private static OnChatReceiveListener sChatListener;
    private static OnECDeviceConnectListener sConnectListener;
    private static volatile String sUser;
    private static volatile Thread sPoller;
    private static ECChatManager sChatManager;
    private static ECVoIPCallManager sCallManager;
    private static ECVoIPSetupManager sSetupManager;

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void initial(Context ctx, final InitListener listener) {
        sContext = ctx;
        sChatManager = new ECChatManager();
        sCallManager = new ECVoIPCallManager();
        sSetupManager = new ECVoIPSetupManager();
        onMain(new Runnable() {
            public void run() {
                listener.onInitialized();
            }
        });
    }

    public static void unInitial() {
        sPoller = null;
        sUser = null;
        sContext = null;
        sChatManager = null;
        sCallManager = null;
        sSetupManager = null;
    }

    public static void setPendingIntent(PendingIntent intent) {
        sPendingIntent = intent;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        sChatListener = listener;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        sConnectListener = listener;
    }

    /** Logs in as the params' user: a worker polls the relay for that user every 300 ms while logged in. */
    public static void login(ECInitParams params) {
        final String user = params.getUserid();
        sUser = user;
        Thread poller = new Thread("ECDevice-poll") {
            public void run() {
                poll(user, this);
            }
        };
        poller.setDaemon(true);
        sPoller = poller;
        poller.start();
    }

    public static void logout(NotifyMode mode, final OnLogoutListener listener) {
        sPoller = null;
        sUser = null;
        if (listener != null) {
            onMain(new Runnable() {
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    public static boolean isSupportMedia() {
        return true;
    }

    public static ECChatManager getECChatManager() {
        return sChatManager;
    }

    public static ECGroupManager getECGroupManager() {
        return isInitialized() ? new ECGroupManager() : null;
    }

    public static ECDeskManager getECDeskManager() {
        return isInitialized() ? new ECDeskManager() : null;
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return sCallManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return sSetupManager;
    }

    private static void poll(String user, Thread self) {
        Boolean connected = null;
        while (sPoller == self) {
            JSONObject answer = relay("im/poll", "uid", user);
            final ECError error = error(answer);
            final boolean ok = error.errorCode == 0;
            // CONNECTING is never reported here, whereas the SDK reports it while a login is still
            // connecting. Only the first poll and each later change between a good and a failed
            // poll reach the connect listener, so a steady link produces one onConnect.
            if (connected == null || connected != ok) {
                connected = ok;
                onMain(new Runnable() {
                    public void run() {
                        OnECDeviceConnectListener l = sConnectListener;
                        if (l == null) return;
                        if (ok) l.onConnect(); else l.onDisconnect(error);
                        l.onConnectState(ok ? ECConnectState.CONNECT_SUCCESS : ECConnectState.CONNECT_FAILED, error);
                    }
                });
            }
            JSONArray items = answer.optJSONArray("data");
            for (int i = 0; items != null && i < items.length(); i++) {
                deliver(items.optJSONObject(i));
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void deliver(final JSONObject item) {
        onMain(new Runnable() {
            public void run() {
                if ("voip".equals(item.optString("kind"))) {
                    if (sCallManager != null) sCallManager.onSignal(item.optString("from"), item.optString("content"));
                    return;
                }
                ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
                msg.msgId = item.optString("msg_id");
                msg.setTo(item.optString("to"));
                msg.setMsgTime(item.optLong("time"));
                msg.setDirection(ECMessage.Direction.RECEIVE);
                msg.setBody(new com.yuntongxun.ecsdk.im.ECTextMessageBody(item.optString("content")));
                if (sChatListener != null) sChatListener.OnReceivedMessage(msg);
            }
        });
    }

    /** Opens the incoming-call screen through the pending intent the app set, with the call id and caller. */
    static void ring(String callId, String caller) {
        if (sPendingIntent == null) return;
        Intent fillIn = new Intent().putExtra("com.ccp.phone.callId", callId).putExtra("com.ccp.phone.caller", caller);
        try {
            sPendingIntent.send(sContext, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    static String user() {
        return sUser;
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static ECError error(JSONObject answer) {
        return new ECError(answer.optInt("err_code", -1), answer.optString("msg"));
    }

    static JSONObject failure(String msg) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("err_code", -1).put("msg", msg);
        } catch (Exception ignored) {
        }
        return answer;
    }

    /** POSTs the name/value pairs as a form to the relay (base URL from system property api.url); never throws. */
    static JSONObject relay(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] == null) continue;
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            URL url = new URL(System.getProperty("api.url", "http://127.0.0.1:8700/") + path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            try {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return failure(String.valueOf(e));
        }
    }
}
