/*
 * Handles a call intent and closes at once. Unless the intent is flagged as an outgoing call, it
 * is treated as incoming: the call id extra is stored in AppContext.currentCallId and the call is
 * accepted through the VoIP call manager. finish runs in both cases, so this activity never stays
 * on screen.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;

import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.SDKCoreHelper;

public class UiDemoActivity extends BaseActivity {

    /**
     * Intent action and extra key strings shared with other code; of these, only
     * EXTRA_OUTGOING_CALL is read here.
     */
    public static final String ACTION_VIDEO_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALL";
    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";
    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";
    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";
    protected boolean mIncomingCall = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ui_demo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The extra defaults to false, so an intent without it counts as incoming.
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        if (mIncomingCall) {
            AppContext.currentCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            TLog.log("有语音呼入" + AppContext.currentCallId);
            SDKCoreHelper.getVoIPCallManager().acceptCall(AppContext.currentCallId);
        }
        finish();

    }


}
