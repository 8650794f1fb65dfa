/*
 * Shows the phone-and-password login screen and signs in with two network calls: login first
 * fetches an access token, and only once that succeeds sends the credentials, with loginHandler
 * saving the returned user and opening ServiceMainActivity. setLoginButtonEnable locks the button
 * while the request runs and unlocks it on token failure or when the login call finishes. init
 * pre-fills the phone field and also requests a stream address, which showRedPointHandler stores
 * in AppConfig. The register and forgot-password taps both open RegiestActivity, with different
 * extras.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.bean.LoginUser;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.txt_code)
    TextView textCode;
    @Bind(R.id.et_phone)
    EditText etPhone;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.btn_login)
    TextView loginButton;
    @Bind(R.id.btn_regiest)
    TextView btn_regiest;

    /**
     * Taken from AppContext in init; loginHandler overwrites its uid, name, avatar and password
     * before saving it back.
     */
    LoginUser loginUser;
    /**
     * Kept as a field because loginHandler runs after the request returns and copies this value
     * into loginUser.
     */
    String password;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:

                    break;
            }


        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {

      // showRedPointHandler is a field set up at construction, so it already exists when it is
      // passed here.
      HttpApi.address.showRedPoint("",showRedPointHandler);
        String  userLoginName=AppContext.getInstance().getUserLoginNum();
        TLog.log("阿木登录名"+userLoginName);

        // Taps on btn_regiest go to onClick below; this call needs the view already bound, or it
        // throws.
        btn_regiest.setOnClickListener(this);


        if(userLoginName!=null&&!userLoginName.equals(""))
            etPhone.setText(userLoginName);
        // A rephone extra is applied after the saved number, so it takes precedence when both are
        // present.
        String rephone=getIntent().getStringExtra("rephone");
        if(rephone!=null&&!"".equals(rephone))
            etPhone.setText(rephone);
        AppUtil.umengEvent(aty, "umeng_user_login_page");

        loginUser=AppContext.getInstance().getLoginUser();

    }


    @Override
    public boolean isMustLogin() {
        return false;
    }

    @OnClick(R.id.btn_login)
    public void login(TextView v){

        final String mobile = etPhone.getText().toString().trim();
         password = etPassword.getText().toString().trim();
        final String code = textCode.getText().toString();
        if("".equals(mobile)){
            AppContext.showToast("填写手机号");
            return;
        }
        if("".equals(password)){
            AppContext.showToast("填写密码");
            return;
        }

        // Anything under six characters stops here; for example, a five-character password shows a
        // toast and sends no request.
        if(password.length()<6){
            AppContext.showToast("密码长度是6~16位");
            return;
        }


      // The button is disabled before the request so repeated taps cannot start a second login;
      // the token failure path and loginHandler.onFinish both turn it back on.
      setLoginButtonEnable(false);

        // fetch an access token first, then log in with it
        HttpApi.common.token(aty, new ApiJsonResponse(){

            @Override
            public void onApiFailure(int code, String message) {
                super.onApiFailure(code, message);
               setLoginButtonEnable(true);
                TLog.log("获取token失败"+code+"信息"+message);

               AppContext.showToast(message);
            }

            @Override
            public void onApiSuccess(JSONObject data) {
                // The token is stored before the login call so that the request can use it;
                // mobile, code and password were captured before this callback runs.
                AppContext.setToken(data.optString("access_token"));
                super.onApiSuccess(data);
                HttpApi.user.login(aty,"",mobile,code,password,loginHandler);
            }

        });

    }

    public void onRegiest(View v){
        Intent intent=new Intent(aty, RegiestActivity.class);
        startActivity(intent);
    }


      /**
       * onFinish re-enables the button whatever the outcome. On success the user data comes from
       * the response fields uid, name and profile_image_url, and optString gives an empty string
       * for any missing key.
       */
      private final ApiJsonResponse loginHandler=new ApiJsonResponse(){

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {
            setLoginButtonEnable(true);
        }

        @Override
        public void onApiFailure(int code, String message) {
            AppContext.showToast(message);
        }

        @Override
        public void onApiSuccess(JSONObject data) {

            loginUser.setUid(data.optString("uid"));
            loginUser.setName(data.optString("name"));
            loginUser.setAvatar(data.optString("profile_image_url"));
            loginUser.setPassword(password);

            AppContext.getInstance().saveUserInfo(loginUser);

            // The trimmed phone number is saved so that init can pre-fill it next time.
            if(etPhone!=null)
            AppContext.getInstance().saveUserLoginNum(etPhone.getText().toString().trim());

            Intent intent = new Intent(LoginActivity.this, ServiceMainActivity.class);
            startActivity(intent);
            finish();
        }

    };

    public void setLoginButtonEnable(boolean isEnable){
        if(loginButton!=null){
            if(isEnable){
                loginButton.setEnabled(true);
                loginButton.setText("登录");
            }else{
                loginButton.setEnabled(false);
                loginButton.setText("登录中...");
            }
        }
    }

    @OnClick(R.id.btn_foget)
    public void onFoget(View view){
        TLog.log("点击忘记密码");
        Intent intent=new Intent(aty, RegiestActivity.class);
        intent .putExtra("index","r");
        intent.putExtra("type","foget");
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_regiest:
                Intent intent=new Intent(LoginActivity.this,RegiestActivity.class);
                // RegiestActivity gets the same index as in onFoget but an empty type, which is
                // what tells the two paths apart.
                intent .putExtra("index","r");
                intent.putExtra("type","");
                startActivity(intent);
                break;
        }
    }

    @OnClick(R.id.textView53)
    public void onBack(View v){

        finish();

    }

    private final ApiJsonResponse showRedPointHandler= new ApiJsonResponse(){
        @Override
        public void onApiFailure(int code, String message) {
            AppContext.showToast(message);
        }

        @Override
        public void onApiSuccess(JSONObject data) {
            String RTMP_URL=data.optString("rtmp_url");
            // Overwrites the static AppConfig.RTMP_URL; if the key is absent, optString leaves it
            // as an empty string.
            AppConfig.RTMP_URL=RTMP_URL;
            TLog.log("RTMP_URL111" + AppConfig.RTMP_URL);
        }

    };

}
