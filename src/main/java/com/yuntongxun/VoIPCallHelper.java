package com.yuntongxun;

import com.tallelio.AppContext;
import com.tallelio.event.RealAudioEvent;
import com.tallelio.util.TLog;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoIPCallUserInfo;

import de.greenrobot.event.EventBus;

/**
 * 可单独处理实时对讲
 */
public class VoIPCallHelper implements ECVoIPCallManager.OnMakeCallBackListener {


    /**
     * Lazily created and unsynchronised. release() clears it, so the next getInstance builds a new
     * instance with managers fetched again.
     */
    private static VoIPCallHelper ourInstance;
    public static boolean mHandlerVideoCall = false;

    public static VoIPCallHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new VoIPCallHelper();
        }
        return ourInstance;
    }


    private ECVoIPCallManager.VoIPCall mCallEntry;
    private ECVoIPCallManager callMgr;
    private ECVoIPSetupManager setupMgr;


    private boolean isCalling = false;
    /**
     * Assumes SDKCoreHelper already holds a call manager; a null one would fail on the listener
     * registration below.
     */
    private VoIPCallHelper() {
        mVoIPCallback = new SubVoIPCallback();
        callMgr = SDKCoreHelper.getVoIPCallManager();
        setupMgr = SDKCoreHelper.getVoIPSetManager();
        callMgr.setOnVoIPCallListener(mVoIPCallback);
    }

    protected VoIPCallUserInfo mUserInfo;
    /**
     * 设置用户信息
     */
    public static void  setUserInfo(){
        // Skipped when nobody is logged in, so no caller info is set.
        if(!AppContext.isLogin())return;


        TLog.log("username "+AppContext.getName()+" , userphone "+ AppContext.getUid());

        // Caller info is the logged-in user's name together with their uid.
        VoIPCallUserInfo userInfo=new VoIPCallUserInfo(AppContext.getName(),AppContext.getUid());
       if (VoIPCallHelper.getInstance().setupMgr != null) {
            VoIPCallHelper.getInstance().setupMgr.setVoIPCallUserInfo(userInfo);
        }
    }
    /**
     * Returns the SDK call id that is later used for accept, reject and release.
     */
    public static String makeCall(ECVoIPCallManager.CallType callType, String number) {
        return getInstance().callMgr.makeCall(callType, number);
    }


    private SubVoIPCallback mVoIPCallback ;

    @Override
    public void onMakeCallback(ECError ecError, String s, String s1) {

    }

    private class SubVoIPCallback implements ECVoIPCallManager.OnVoIPListener {

        /**
         * Turns every SDK call state into a RealAudioEvent for the call screens. Failed and
         * released states also clear the global call id and sound index.
         */
        @Override
        public void onCallEvents(ECVoIPCallManager.VoIPCall call) {
            TLog.log("onCallEvents " + call.callState + "===" + call.reason);
            RealAudioEvent event = new RealAudioEvent();
            event.state = call.callState;
            switch (call.callState) {
                case ECCALL_PROCEEDING:
                    event.msg = "呼叫中";
                    break;
                case ECCALL_ALERTING://对方振铃
                    event.msg = "对方振铃";
                    break;
                case ECCALL_ANSWERED://接收了应答
                    // The loud speaker is forced on as soon as a call is answered.
                    ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);
                    AppContext.soundIndex = AppContext.currentStudentId;
                    event.msg = "接受了呼叫应答";
                    break;
                case ECCALL_FAILED:
                    event.msg = "呼叫失败" + call.reason;
                    // Releases by the globally stored id and then clears it, so later events find
                    // no current call.
                    SDKCoreHelper.getVoIPCallManager().releaseCall(AppContext.currentCallId);
                    AppContext.currentCallId = "";
                    AppContext.soundIndex = "";
                    break;
                case ECCALL_RELEASED://呼叫结束
                    event.msg = "语音挂断";
                    SDKCoreHelper.getVoIPCallManager().releaseCall(AppContext.currentCallId);
                    AppContext.currentCallId = "";
                    AppContext.soundIndex = "";
                    AppContext.lessonMoveView = "";
                    break;
                default:
                    event.msg = "error";
                    break;

            }
            TLog.log(event.msg);
            EventBus.getDefault().post(event);

            // Any state other than answered, including ringing, clears the holding flag.
            isCalling = call.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;

        }

        @Override
        public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {

            TLog.log("onSwitchCallMediaTypeRequest");
        }

        @Override
        public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {
            TLog.log("onSwitchCallMediaTypeResponse");
        }

        @Override
        public void onVideoRatioChanged(VideoRatio videoRatio) {
            TLog.log("onVideoRatioChanged");
        }

        @Override
        public void onDtmfReceived(String s, char c) {

        }
    }

    /**
     * Drops only the singleton reference; the listener set on the call manager is not removed
     * here.
     */
    public void release(){
        ourInstance = null;
    }

    public static boolean getMute() {
        if (getInstance().setupMgr == null) {
            TLog.log( "get mute error : CallSetInterface null");
            return false;
        }
        return getInstance().setupMgr.getMuteStatus();
    }

    public static boolean getHandFree() {
        if (getInstance().setupMgr == null) {
            TLog.log( "get hand free error : CallSetInterface null");
            return false;
        }
        return getInstance().setupMgr.getLoudSpeakerStatus();
    }

    /**
     * Toggles mute relative to the current SDK state.
     */
    public static void setMute() {
        if (getInstance().setupMgr == null) {
            TLog.log("set mute error : CallSetInterface null");
            return;
        }
        getInstance().setupMgr.setMute(!getInstance().setupMgr.getMuteStatus());
    }

    /**
     * Resets both mute and loud speaker to off.
     */
    public static void releaseMuteAndHandFree() {
        if (getInstance().setupMgr == null) {
            TLog.log("set mute error : CallSetInterface null");
            return;
        }
        getInstance().setupMgr.setMute(false);
        getInstance().setupMgr.enableLoudSpeaker(false);
    }



    /**
     * Toggles the loud speaker relative to its current state.
     */
    public static void setHandFree() {
        if (getInstance().callMgr == null) {
            TLog.log("set hand free error : CallSetInterface null");
            return;
        }
        getInstance().setupMgr.enableLoudSpeaker(!getInstance().setupMgr.getLoudSpeakerStatus());

    }

    /**
     * Only the manager is checked here; a null callId is passed on unchanged.
     */
    public static void releaseCall(String callId) {

        if (getInstance().callMgr == null) {
            TLog.log("release call error : ECVoIPCallManager null");
            return;
        }
        getInstance().callMgr.releaseCall(callId);
    }


    public static void acceptCall(String callId) {

        if (getInstance().callMgr == null) {
            TLog.log("accept call error : ECVoIPCallManager null");
            return;
        }
        getInstance().callMgr.acceptCall(callId);
    }

    public static void rejectCall(String callId) {

        if (getInstance().callMgr == null) {
            TLog.log("reject call error : ECVoIPCallManager null");
            return;
        }
        getInstance().callMgr.rejectCall(callId, 175486);
    }

    /**
     * True only while the last reported call state was answered.
     */
    public static boolean isHoldingCall() {
        return getInstance().isCalling;
    }
}
