/*
 * Entry screen offering three routes: password login opens LoginActivity, the register row opens
 * RegiestActivity in register mode, and the WeChat button sends an authorization request through
 * the WeChat SDK. While AppContext.firstTime is still empty it asks UpdateManager for an update
 * check, then sets firstTime so later creations skip it. The activity registers itself with
 * AppManager on create and asks AppManager to finish it on destroy.
 */
package com.tallelio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tallelio.AppContext;
import com.tallelio.AppManager;
import com.tallelio.util.TLog;
import com.tallelio.util.UpdateManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnolor.R;

public class SelectLoginActivity extends Activity implements View.OnClickListener {

    Button login, wxLogin;
    LinearLayout btnRegiest;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login);
        if("".equals(AppContext.firstTime)){
            UpdateManager.update(this, false);
        }

        AppManager.getAppManager().addActivity(this);
        AppContext.firstTime = "one";
        // The WeChat API object must be created and registered with the app id before onClick
        // calls isWXAppInstalled or sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        login = (Button) findViewById(R.id.btn_login);
        wxLogin = (Button) findViewById(R.id.wx_btn_login);
        btnRegiest = (LinearLayout) findViewById(R.id.btn_regiest);
        login.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        btnRegiest.setOnClickListener(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                Intent it = new Intent(this, LoginActivity.class);
                startActivity(it);
                break;
            case R.id.btn_regiest:
                Intent it1 = new Intent(this, RegiestActivity.class);
                it1.putExtra("index", "r");
                // An empty type selects register mode in RegiestActivity; only "foget" selects
                // password reset.
                it1.putExtra("type", "");
                startActivity(it1);
                break;

            case R.id.wx_btn_login:
                TLog.log("微信登录");
                if (!api.isWXAppInstalled()) {
                    AppContext.showToast("手机中没有安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks for access to the user's profile; the state value comes
                    // back with the authorization response so it can be matched to this request.
                    req.scope = "snsapi_userinfo";
                    req.state = "talkworld_login";
                    api.sendReq(req);
                }
                break;

        }

    }

}
