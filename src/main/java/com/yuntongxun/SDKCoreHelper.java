/*
 * Manages startup, login and connection state of the communication SDK through a lazily created
 * singleton. init records the login mode and application context. It then either starts SDK
 * initialization, which reports back through onInitialized, or calls onInitialized directly when
 * the SDK is already running. onInitialized registers a pending intent to VoIPAnswerActivity,
 * registers the IMChattingHelper chat receiver and this object as connection listener, turns off
 * VoIP prompt sounds, and logs in with the current user id. Connection callbacks keep mConnect
 * current and set the kick-off flag when a failed connection reports error code 175004; that
 * failure is also posted as an RtmpEvent.
 */
package com.yuntongxun;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tallelio.AppContext;
import com.tallelio.event.RtmpEvent;
import com.tallelio.util.TLog;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECDevice.InitListener;
import com.yuntongxun.ecsdk.ECDevice.NotifyMode;
import com.yuntongxun.ecsdk.ECDevice.OnECDeviceConnectListener;
import com.yuntongxun.ecsdk.ECDevice.OnLogoutListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECInitParams.LoginAuthType;
import com.yuntongxun.ecsdk.ECInitParams.LoginMode;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

import de.greenrobot.event.EventBus;

/**
 * SDK辅助类
 */
public class SDKCoreHelper implements InitListener, OnECDeviceConnectListener, OnLogoutListener
{
    /**
     * Set by onConnectState on error code 175004, cleared by init and release, and read through
     * isKickOff.
     */
    private boolean mKickOff = false;
    
    public static boolean isKickOff()
    {
        return getInstance().mKickOff;
    }
    
    public static final String TAG = "SDKCoreHelper";

    
    private static SDKCoreHelper sInstance;
    
    /**
     * SDK连接状态
     */
    private ECConnectState mConnect = ECConnectState.CONNECT_FAILED;
    
    /**
     * init always overwrites this before the SDK calls onInitialized, so it is the mode used for
     * the login.
     */
    private LoginMode mMode = LoginMode.FORCE_LOGIN;
    
    /**
     * Always the application context from AppContext; the ctx argument passed to init is not
     * stored.
     */
    private Context mContext;
    
    private SDKCoreHelper()
    {
    }
    
    public static SDKCoreHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new SDKCoreHelper();
        }
        return sInstance;
    }
    
    /**
     * 初始化参数
     */
    private ECInitParams mInitParams;
    
    /**
     * The default entry point logs in with LoginMode.AUTO.
     */
    public static void init(Context ctx)
    {
        init(ctx, LoginMode.AUTO);
    }
    
    /**
     * Clears the kick-off flag first, so a new login after being kicked off starts with the flag
     * reset. Only a first initialization moves the state to CONNECTING; when the SDK is already
     * initialized, onInitialized runs synchronously and logs in again.
     */
    public static void init(Context ctx, LoginMode mode)
    {
        getInstance().mKickOff = false;
        Context appContext = AppContext.getInstance().getApplicationContext();
        getInstance().mMode = mode;
        getInstance().mContext = appContext;
        
        if (!ECDevice.isInitialized())
        {
            getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
            // 初始化ECSDK
            ECDevice.InitListener listener = getInstance();
            ECDevice.initial(appContext, listener);
        }
        else
        {
            getInstance().onInitialized();
        }
    }

    /**
     * SDK初始化完成后登录
     */
    @Override
    public void onInitialized()
    {
        Intent mIntent = new Intent(getInstance().mContext, VoIPAnswerActivity.class);
       
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // update its extras instead of creating new ones.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getInstance().mContext,
                0,
                mIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        ECDevice.setPendingIntent(mPendingIntent);
        
        // 设置SDK注册的回调
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECDevice.setOnDeviceConnectListener(this);
        
        /**
         * 关闭呼入、呼出、挂断提示音
         * setAudioConfigEnabled设置默认音频样式
         * */
        ECVoIPSetupManager mVoIPSetupManager =  ECDevice.getECVoIPSetupManager();
        // The sound settings are applied only when the SDK returns a setup manager.
        if(mVoIPSetupManager!=null){
            mVoIPSetupManager.setIncomingSoundEnabled(false);
            mVoIPSetupManager.setOutgoingSoundEnabled(false);
            mVoIPSetupManager.setDisconnectSoundEnabled(false);
            mVoIPSetupManager.setAudioConfigEnabled(ECVoIPSetupManager.AudioType.AUDIO_EC,
                    true, ECVoIPSetupManager.AudioMode.EC_Conference);
        }
        
        // The params object is reused across logins, and reset clears the previous values before
        // they are refilled. onLogout sets it to null, so the next call creates a new one.
        if (mInitParams == null)
        {
            mInitParams = ECInitParams.createParams();
        }
        mInitParams.reset();
        
        // appKey，token值替换为应用申请的值
        mInitParams.setUserid(AppContext.getUid());
        mInitParams.setAppKey("YOUR_APP_KEY");
        mInitParams.setToken("YOUR_APP_TOKEN");
        mInitParams.setAuthType(LoginAuthType.NORMAL_AUTH);
        mInitParams.setMode(getInstance().mMode);
        
        // When validation fails, no login is attempted and no callback here reports it.
        if (mInitParams.validate())
        {   
            ECDevice.login(mInitParams);
            TLog.log("ECDevice.login");
        }
        
     // 更新云通讯内存的用户昵称，头像信息
        VoIPCallHelper.setUserInfo();
    }
    
    
    @Override
    public void onConnect()
    {
        TLog.log("==" + "onConnect");
    }
    
    @Override
    public void onDisconnect(ECError error)
    {
        TLog.log("==" + "onDisconnect");
        
    }
    
    /**
     * Every new state is stored before branching. Trace: CONNECT_FAILED with code 175004 sets
     * mKickOff and posts an event; other failure codes only update the state; CONNECT_SUCCESS only
     * logs.
     */
    @Override
    public void onConnectState(ECConnectState state, ECError error)
    {
        mConnect = state;
        TLog.log("==" + "帐号异地登陆s" + error.errorMsg);
        if (state == ECConnectState.CONNECT_FAILED)
        {
            if (error.errorCode == 175004)
            {
                // 帐号异地登陆
                mKickOff = true;
                if (error.errorCode == 175004)
                {
                    TLog.log("==" + "帐号异地登陆" + error.errorMsg);
                    // The event carries type 1016 and the SDK's error message as its content.
                    RtmpEvent event = new RtmpEvent();
                    event.type = 1016;
                    event.content = error.errorMsg;
                    EventBus.getDefault().post(event);
                    return;
                }
                else
                {
                    TLog.log("==" + "其他登录失败,错误码：" + error.errorMsg);
                    return;
                }
            }
        }
        else if (state == ECConnectState.CONNECT_SUCCESS)
        {
            TLog.log("==" + "登陆成功");
            return;
        }
    }
    
    public static ECConnectState getConnectState()
    {
        return getInstance().mConnect;
    }
    
    /**
     * Marks the connection failed, clears the inner parameter map, and drops the params object, so
     * the next onInitialized builds fresh login params.
     */
    @Override
    public void onLogout()
    {
        getInstance().mConnect = ECConnectState.CONNECT_FAILED;
        
        if (mInitParams != null && mInitParams.getInitParams() != null)
        {
            mInitParams.getInitParams().clear();
        }
        mInitParams = null;
    }

    /**
     * SDK启动失败回调
     * 
     * @param exception
     */
    @Override
    public void onError(Exception exception)
    {
        // A startup failure is both logged and shown to the user; then the state is marked failed
        // and the SDK is uninitialized through ECDevice.unInitial.
        String msg = "ECSDK couldn't start: " + exception.getLocalizedMessage();
        TLog.log(msg);
        AppContext.showToast(msg);
        getInstance().mConnect = ECConnectState.CONNECT_FAILED;
        ECDevice.unInitial();
    }
    
    /**
     * 退出登录
     * 
     * @param isNotify 是否发送通知
     */
    public static void logout(boolean isNotify)
    {
        
        // Passes this singleton as the logout listener, so onLogout resets the state when the SDK
        // finishes. The kick-off flag is cleared right away by release.
        ECDevice.logout(isNotify ? NotifyMode.IN_NOTIFY : NotifyMode.NOT_NOTIFY,
                getInstance());
        release();
    }
    
    /**
     * Only clears the kick-off flag; it does not log out or uninitialize the SDK.
     */
    public static void release()
    {
        getInstance().mKickOff = false;
    }
    
    /**
     * 是否支持音视频
     * 
     * @return
     */
    public boolean isSupportMedia()
    {
        return ECDevice.isSupportMedia();
    }
    
    /**
     * Plain pass-through to ECDevice. IMChattingHelper treats a null result as "cannot send" and
     * returns false.
     */
    public static ECChatManager getECChatManager()
    {
        ECChatManager ecChatManager = ECDevice.getECChatManager();
       
        return ecChatManager;
    }
    
    public static ECGroupManager getECGroupManager()
    {
        return ECDevice.getECGroupManager();
    }
    
    public static ECDeskManager getECDeskManager()
    {
        return ECDevice.getECDeskManager();
    }

    public static ECVoIPCallManager getVoIPCallManager(){
        return ECDevice.getECVoIPCallManager();
    }
    
    public static ECVoIPSetupManager getVoIPSetManager(){
        return  ECDevice.getECVoIPSetupManager();
    }
    
    /**
     * Reports only whether the SDK is initialized; no UI state is consulted.
     */
    public static boolean isUIShowing() {
        return ECDevice.isInitialized();
    }
}
