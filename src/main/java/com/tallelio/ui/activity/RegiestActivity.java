/*
 * Drives a phone-number screen used both to register and to reset a forgotten password, chosen by
 * the "type" extra. The user requests an SMS code through onCheck, which stores the trimmed phone
 * and the server-returned captcha. It also starts a 60-second TimeCount that locks and relabels
 * txt_check. The submit buttons then compare the entered phone and code against those stored
 * values. Registration next fetches an access token and calls user.create, whose handler stores
 * the uid and opens UpdateProfileActivity; reset instead hands the phone to SetPasswordActivity.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.TLog;
import com.evnolor.R;

import org.json.JSONObject;

public class RegiestActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_phone)
    EditText et_phone;

    @Bind(R.id.et_password)
    EditText et_password;

    @Bind(R.id.txt_check)
    Button txt_check;

    @Bind(R.id.btn_login)
    Button btn_login;

    @Bind(R.id.btn_login1)
    Button btn_logino;

    @Bind(R.id.password_layout)
    FrameLayout password_layout;

    @Bind(R.id.et_passwords)
    EditText et_passwords;

    /**
     * Phone captured when the code was requested; both submit paths reject input that differs from
     * it, so submitting before requesting a code always fails that check.
     */
    String phone;
    /**
     * "fp" when resetting a forgotten password, "" when registering
     */
    String fp = "";

    /**
     * Code returned by a successful check request; each submit path tests for an empty entry
     * before comparing against this value.
     */
    String captcha = "";
    String token;
    /**
     * Countdown created in init, started from onCheck's onStart, and cancelled on request failure
     * and in onDestroy.
     */
    TimeCount time;

    /**
     * Completion handler for user.create: on success the returned uid goes into the static
     * BaseActivity.uid and the screen is replaced by UpdateProfileActivity, with the phone passed
     * as rephone.
     */
    ApiJsonResponse regiestHandler = new ApiJsonResponse() {

        @Override
        public void onApiFailure(int status, String msg, JSONObject response) {
            super.onApiFailure(status, msg, response);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            super.onApiSuccess(response);
            String uid = response.optString("uid");
            BaseActivity.uid = uid;
            Intent it = new Intent(RegiestActivity.this,
                    UpdateProfileActivity.class);
            it.putExtra("index", "r");
            it.putExtra("rephone", phone);
            startActivity(it);
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regiest;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String type = getIntent().getStringExtra("type");
        View v = findViewById(R.id.container);

        // The "foget" type switches to reset mode: the password field and registration button
        // hide, btn_logino shows, and fp becomes "fp" so the code request is sent as a reset.
        if (type.equals("foget")) {
            initActionBar(v, "忘记密码", "");
            btn_logino.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
            password_layout.setVisibility(View.GONE);
            fp = "fp";

        } else {
            initActionBar(v, "填写手机号", "");
            btn_logino.setVisibility(View.GONE);
            password_layout.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.VISIBLE);
            fp = "";
        }
        v.findViewById(R.id.title_bar_right_imageview).setVisibility(
                View.GONE);
        txt_check.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_logino.setOnClickListener(this);

        // 60000 ms in total with 1000 ms ticks, so the button counts down whole seconds for one
        // minute before re-enabling.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Reads and trims the phone, stores it for the later match check, and requests a code with
     * country code "86" and the current fp mode.
     */
    public void onCheck(View v) {
        TLog.log("获取验证码");
        phone = et_phone.getText().toString().trim();
        HttpApi.user.check(phone, "86", fp, new ApiJsonResponse() {

            @Override
            public void onStart() {
                // The countdown starts when the request begins, not when it succeeds, so a failure
                // must cancel it and restore the button, as onApiFailure does.
                time.start();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiFailure(int status, String msg) {
                AppContext.showToast(msg);
                txt_check.setText("重新验证");
                txt_check.setEnabled(true);
                txt_check.setBackgroundColor(getResources().getColor(
                        R.color.color1));
                time.cancel();

            }

            @Override
            public void onApiSuccess(JSONObject response) {
                captcha = response.optString("captcha");
                TLog.log("验证码");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers init never having run; cancelling stops ticks from touching views after
        // the activity is destroyed.
        if (time != null)
            time.cancel();
    }

    //判断是否显示密码
    private boolean isShow = false;

    @OnClick(R.id.see_image)
    public void onSeePassWord(View v) {
        // isShow records whether et_passwords currently shows plain text; it starts false, so the
        // first tap reveals and the next masks again.
        if (!isShow) {
            et_passwords.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isShow = true;
        } else {
            et_passwords.setTransformationMethod(PasswordTransformationMethod.getInstance());
            isShow = false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_check:
                // An empty phone leaves the button usable; otherwise the button is greyed and
                // disabled until the countdown finishes or the request fails.
                if (et_phone.getText().toString().equals("")) {
                    AppContext.showToast("手机号不能为空");
                    break;
                } else {
                    onCheck(txt_check);
                    txt_check.setBackgroundColor(getResources().getColor(
                            R.color.color5));
                    txt_check.setEnabled(false);
                    break;
                }

            case R.id.btn_login:
                final String phones = et_phone.getText().toString().trim();
                final String passWord = et_passwords.getText().toString();

                // Checks run in order and stop at the first failure: phone present, phone equal to
                // the one the code was sent to, code present, code equal to captcha, password
                // present, password at least 6 characters.
                if (phones.equals("")) {
                    AppContext.showToast("手机号不能为空");

                } else if (!phones.equals(phone)) {
                    AppContext.showToast("与注册手机号不一致");

                } else if (et_password.getText().toString().equals("")) {
                    AppContext.showToast("验证码不能为空");
                } else if (!et_password.getText().toString().equals(captcha)) {
                    AppContext.showToast("验证码输入有误");
                } else if (passWord.equals("")) {
                    AppContext.showToast("密码不能为空");
                } else if(passWord.length()<6){
                    AppContext.showToast("密码长度6~16位");
                }else {
                    // Registration needs an access token first; it is stored globally through
                    // AppContext.setToken and then passed to user.create.
                    HttpApi.common.token(aty, new ApiJsonResponse() {

                        @Override
                        public void onApiFailure(int status, String msg) {
                            super.onApiFailure(status, msg);
                            AppContext.showToast("获取token失败");
                        }

                        @Override
                        public void onApiSuccess(JSONObject response) {
                            token = response.optString("access_token");
                            AppContext.setToken(token);
                            super.onApiSuccess(response);

                            // Uses phone from onCheck, which the earlier check ensured equals the
                            // trimmed entered number.
                            HttpApi.user.create(phone, "86", passWord, token, regiestHandler);
                        }
                    });
                }
                break;

            case R.id.btn_login1:
                // Reset mode applies the same phone and code checks without a password, then sends
                // the untrimmed phone text to SetPasswordActivity with type "retake".
                if (et_phone.getText().toString().equals("")) {
                    AppContext.showToast("手机号不能为空");
                } else if (!et_phone.getText().toString().trim().equals(phone)) {
                    AppContext.showToast("与注册手机号不一致");
                } else if (et_password.getText().toString().equals("")) {
                    AppContext.showToast("验证码不能为空");
                } else if (!et_password.getText().toString().equals(captcha)) {
                    AppContext.showToast("验证码输入有误");
                } else {
                    Intent it = new Intent(this,
                            SetPasswordActivity.class);
                    it.putExtra("phone", et_phone.getText().toString());
                    it.putExtra("index", "r");
                    it.putExtra("type", "retake");
                    startActivity(it);
                    finish();
                }
                break;
        }
    }

    /**
     * Countdown tied to txt_check: each tick shows the seconds left, and the finish re-enables the
     * button with color1 and the retry label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            txt_check.setText("重新验证");
            txt_check.setEnabled(true);
            txt_check.setBackgroundColor(getResources().getColor(R.color.color1));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            if(txt_check!=null){
                // Integer division floors the remaining time, e.g. 42999 ms shows as 42秒. The null
                // check skips the update once the view field is cleared.
                txt_check.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }
}
