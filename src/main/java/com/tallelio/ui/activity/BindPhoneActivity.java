/*
 * Links a third-party login, identified by the openid extra, to a phone number and password.
 * onCheck requests an SMS code and starts the app-wide countdown, whose CountDownTimerEvent posts,
 * received through EventBus, relabel and re-enable the check button. The captcha returned by the
 * server is kept in a field, and onNext compares the typed code against it locally before calling
 * addBind and then checkBind. After both succeed, it saves the returned user and opens
 * UpdateProfileActivity with the name, sex and image url from the launching intent. EventBus
 * registration happens in init and is undone in onDestroy, which also stops the shared countdown.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.bean.LoginUser;
import com.tallelio.event.CountDownTimerEvent;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity {
    @Bind(R.id.et_phone)
    EditText phoneView;
    @Bind(R.id.txt_check)
    TextView checkView;
    @Bind(R.id.et_token)
    EditText tokenView;
    @Bind(R.id.et_password)
    EditText passWordView;
    /**
     * Starts as an empty string so onNext can call equals on it before any code arrives; until
     * onCheck's request succeeds, any non-empty typed code is reported as wrong.
     */
    String captcha = "";
    String openid;//第三方登录的openid

    String phone = "";
    String passWord;
    String sex;
    String name;
    String imagUrl;

    /**
     * True while the password is shown as plain text; onSeePassWord flips it together with the
     * transformation method.
     */
    private boolean isShow = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        EventBus.getDefault().register(this);
        // The launching intent must carry extras, since getExtras() is dereferenced directly; the
        // openid is later sent to both addBind and checkBind.
        openid = getIntent().getExtras().getString("openid");
    }

    @Override
    protected void initView() {
        View container = findViewById(R.id.container);
        initActionBar(container, "绑定手机", "");
        sex= getIntent().getStringExtra("sex");
        name= getIntent().getStringExtra("name");
        imagUrl = getIntent().getStringExtra("imagUrl");
    }

    @OnClick(R.id.see_image)
    public void onSeePassWord(View v) {
        if (!isShow) {
            passWordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isShow = true;
        } else {
            passWordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            isShow = false;
        }
    }

    @OnClick(R.id.txt_check)
    public void onCheck(final View view) {
        // This local trimmed value shadows the phone field, which is only assigned in onNext.
        String phone = phoneView.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            AppContext.showToast("请正确填写手机号");
            return;
        }
        TLog.log("获取验证码");
        // Disabled before the request so repeated taps cannot start a second request and
        // countdown.
        view.setEnabled(false);
        // Runs for 60000 ms and ticks every 1000 ms; each tick arrives as a CountDownTimerEvent
        // handled in onEventMainThread.
        AppContext.startCountDownTimer(60000, 1000);
        tokenView.requestFocus();
        HttpApi.user.check(phone, "86", "bd", new ApiJsonResponse() {
            @Override
            public void onApiSuccess(JSONObject response) {
                captcha = response.optString("captcha");
                TLog.log("验证码" + response.toString());
            }

            @Override
            public void onApiFailure(int errorNo, String strMsg) {
                AppContext.showToast(strMsg);
            }

            @Override
            public void onStart() {
                view.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Re-enables the button when the request ends even if the countdown is still
                // running; the next tick, within a second, disables it again.
                view.setEnabled(true);
            }
        });
    }

    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name, so the views
     * can be changed directly.
     */
    public void onEventMainThread(CountDownTimerEvent event) {
        if (event.finish) {
            checkView.setEnabled(true);
            checkView.setBackgroundColor(getResources().getColor(R.color.color1));
            checkView.setText("获取验证码");
        } else {
            checkView.setEnabled(false);
            checkView.setBackgroundColor(getResources().getColor(R.color.color5));
            // Integer division drops the fraction, e.g. 42500 ms left gives 42 and the label "42s
            // 后重发".
            String text = event.millisUntilFinished / 1000 + "s 后重发";
            checkView.setText(text);
        }
    }

    @OnClick(R.id.btn_next)
    public void onNext() {
        TLog.log("下一步");
        // Unlike onCheck, the phone number is not trimmed here, so a blank-padded number passes
        // the empty check.
        phone = phoneView.getText().toString();
        passWord = passWordView.getText().toString();
        if ("".equals(phone)) {
            AppContext.showToast("请填写手机号码");
            return;
        } else if ("".equals(passWord)) {
            AppContext.showToast("请填写密码");
            return;
        } else if (passWord.length() < 6) {
            AppContext.showToast("密码最小长度是6位");
            return;
        }
        String captchaInput = tokenView.getText().toString();
        if ("".equals(captchaInput)) {
            AppContext.showToast("验证码不能为空");
            return;
        } else if (!captcha.equals(captchaInput)) {
            AppContext.showToast("验证码错误");
        } else {
            // onStart shows the wait dialog; on success it stays up through the chained checkBind,
            // whose onFinish hides it, so addBind's own onFinish is left empty and its failure
            // path hides the dialog itself.
            HttpApi.weixin.addBind(aty, openid, phone, passWord, new ApiJsonResponse() {
                @Override
                public void onApiSuccess(final JSONObject response) {
                    // Runs only after addBind succeeds, using the same openid to fetch the
                    // now-bound account.
                    HttpApi.weixin.checkBind(openid, new ApiJsonResponse() {
                        @Override
                        public void onApiSuccess(JSONObject response) {
                            TLog.log("绑定微信成功" + response.toString());
                            LoginUser user = AppContext.getInstance().getLoginUser();
                            user.setUid(response.optString("uid"));
                            user.setName(response.optString("name"));
                            user.setAvatar(response.optString("profile_image_url"));
                            // The password kept is the one typed in this screen, not a value from
                            // the response.
                            user.setPassword(passWord);
                            AppContext.getInstance().saveUserInfo(user);
                            // uid is not declared in this class, so this writes a field inherited
                            // from BaseActivity.
                            uid = response.optString("uid");
                            Intent intent = new Intent(BindPhoneActivity.this, UpdateProfileActivity.class);
                            intent.putExtra("weixin", "weixin");
                            intent.putExtra("index", "r");
                            intent.putExtra("name", name);
                            intent.putExtra("sex", sex);
                            intent.putExtra("url",imagUrl);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onApiFailure(int errorNo, String strMsg) {
                            AppContext.showToast(strMsg);
                            // A failed check closes this screen even though the bind request
                            // already succeeded.
                            finish();
                        }

                        @Override
                        public void onFinish() {
                            hideWaitDialog();
                        }
                    });
                }

                @Override
                public void onApiFailure(int errorNo, String strMsg) {
                    AppContext.showToast(strMsg);
                    hideWaitDialog();
                }

                @Override
                public void onStart() {
                    showWaitDialog("绑定中...");
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping the shared timer stops countdown events from reaching this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AppContext.stopCountDownTimer();
    }
}
