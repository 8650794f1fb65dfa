// Stands in for the messaging cloud SDK's voice call engine: no audio; call signals (call/accept/reject/release) travel as relay items of kind "voip".
package com.yuntongxun.ecsdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public class ECVoIPCallManager {

    public enum CallType { VOICE }

    public enum ECCallState { ECCALL_PROCEEDING, ECCALL_ALERTING, ECCALL_ANSWERED, ECCALL_FAILED, ECCALL_RELEASED }

    public static class VoIPCall {
        public ECCallState callState;
        public int reason;
    }

    /**
     * Only onCallEvents is ever called here. The SDK also calls the media-switch, video-ratio and
     * DTMF callbacks during its calls; this voice-only version never raises them.
     */
    public interface OnVoIPListener {
        void onCallEvents(VoIPCall call);

        void onSwitchCallMediaTypeRequest(String callId, CallType type);

        void onSwitchCallMediaTypeResponse(String callId, CallType type);

        void onVideoRatioChanged(VideoRatio ratio);

        void onDtmfReceived(String callId, char dtmf);
    }

    public interface OnMakeCallBackListener {
        void onMakeCallback(ECError error, String callId, String number);
    }

    private OnVoIPListener listener;
    /** Open calls (call id to the other party); touched on the main thread only. */
    private final HashMap<String, String> peers = new HashMap<String, String>();

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        this.listener = listener;
    }

    /**
     * The call type is not read, and CallType offers VOICE only, whereas the SDK also places video
     * calls, as its video-ratio and media-switch callbacks show.
     */
    public String makeCall(CallType type, String number) {
        final String callId = UUID.randomUUID().toString();
        peers.put(callId, number);
        report(ECCallState.ECCALL_PROCEEDING, 0);
        signal(number, callId, "call", 0, true);
        return callId;
    }

    public void acceptCall(String callId) {
        String peer = peers.get(callId);
        if (peer == null) return;
        signal(peer, callId, "accept", 0, false);
        report(ECCallState.ECCALL_ANSWERED, 0);
    }

    public void rejectCall(String callId, int reason) {
        String peer = peers.remove(callId);
        if (peer == null) return;
        signal(peer, callId, "reject", reason, false);
        report(ECCallState.ECCALL_RELEASED, reason);
    }

    public void releaseCall(String callId) {
        String peer = peers.remove(callId);
        if (peer == null) return;
        signal(peer, callId, "release", 0, false);
        report(ECCallState.ECCALL_RELEASED, 0);
    }

    /** A relay item of kind "voip" from the other party, on the main thread. */
    void onSignal(String from, String content) {
        JSONObject s;
        try {
            s = new JSONObject(content);
        } catch (Exception e) {
            return;
        }
        String callId = s.optString("call_id");
        String action = s.optString("action");
        if ("call".equals(action)) {
            peers.put(callId, from);
            ECDevice.ring(callId, from);
        } else if ("accept".equals(action)) {
            if (peers.containsKey(callId)) report(ECCallState.ECCALL_ANSWERED, 0);
        } else if (peers.remove(callId) != null) {
            report("reject".equals(action) ? ECCallState.ECCALL_FAILED : ECCallState.ECCALL_RELEASED, s.optInt("reason"));
        }
    }

    /** Queues the signal for the other party; for a new call, alerting once the relay took it, failed otherwise. */
    private void signal(final String to, final String callId, final String action, final int reason, final boolean dialing) {
        final String from = ECDevice.user();
        ECDevice.WORKER.execute(new Runnable() {
            public void run() {
                JSONObject content = new JSONObject();
                try {
                    content.put("call_id", callId).put("action", action).put("reason", reason);
                } catch (Exception ignored) {
                }
                JSONObject answer = from == null ? ECDevice.failure("not logged in") : ECDevice.relay("im/send", "from", from, "to", to,
                        "kind", "voip", "content", content.toString(), "msg_id", UUID.randomUUID().toString());
                final ECError error = ECDevice.error(answer);
                if (!dialing) return;
                ECDevice.onMain(new Runnable() {
                    public void run() {
                        if (error.errorCode == 0) {
                            if (peers.containsKey(callId)) report(ECCallState.ECCALL_ALERTING, 0);
                        } else if (peers.remove(callId) != null) {
                            report(ECCallState.ECCALL_FAILED, error.errorCode);
                        }
                    }
                });
            }
        });
    }

    private void report(final ECCallState state, final int reason) {
        ECDevice.onMain(new Runnable() {
            public void run() {
                if (listener == null) return;
                VoIPCall call = new VoIPCall();
                call.callState = state;
                call.reason = reason;
                listener.onCallEvents(call);
            }
        });
    }
}
