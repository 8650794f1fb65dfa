package com.yuntongxun;

import android.os.Bundle;

import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

/**
 * Headless entry point. It accepts an incoming call at once and closes without showing anything.
 */
public class VoipCallbackActivity extends BaseActivity {

    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";
    public static final String ACTION_VIDEO_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALL";

    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ui_demo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Counts as incoming unless the intent marks it outgoing, so a missing flag also means
        // incoming.
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        if (mIncomingCall) {
            // Stored globally so VoIPCallHelper releases this call when it fails or ends.
            AppContext.currentCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            TLog.log("有语音呼入"+AppContext.currentCallId);

            SDKCoreHelper.getVoIPCallManager().acceptCall(AppContext.currentCallId);
        }
        // Finishes in both cases, so an outgoing intent does nothing else here.
        finish();
    }

    protected boolean mIncomingCall = false;

}
