/*
 * Lets the user set a password for a phone number, either as a new account or as a reset. The
 * "type" intent extra picks the mode: an empty type shows the registration button, and any other
 * value shows the reset button. Registration first fetches an access token and stores it, then
 * creates the account and opens UpdateProfileActivity. Reset calls updatePwd and goes back to
 * LoginActivity. Both paths reject an empty password, or one shorter than six characters, before
 * any request is sent.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.evnolor.R;


import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.et_passwords)
    EditText passWord;
    @Bind(R.id.btn_finish)
    Button btn_finish;
    @Bind(R.id.btn_finish1)
    Button btn_finisho;
    String phone;
    String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        final String type = getIntent().getStringExtra("type");
        View container = findViewById(R.id.container);
        // The caller must supply a "type" extra, because equals is called on it directly. The
        // value "" selects registration and anything else selects reset.
        if (type.equals("")) {
            initActionBar(container, "设置密码", "");
            btn_finish.setVisibility(View.VISIBLE);
            btn_finisho.setVisibility(View.GONE);
        } else {
            btn_finish.setVisibility(View.GONE);
            btn_finisho.setVisibility(View.VISIBLE);
            initActionBar(container, "设置新密码", "");
        }
        container.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        // The phone number from the intent is used by both requests and is passed on to the next
        // screen as "rephone".
        phone = getIntent().getStringExtra("phone");
        // Both buttons go through onClick, but only the button made visible above can actually be
        // tapped.
        btn_finish.setOnClickListener(this);
        btn_finisho.setOnClickListener(this);
    }

    /**
     * When false, the next tap on see_image reveals the password; when true, the next tap masks it
     * again.
     */
    private boolean isShow = false;

    @OnClick(R.id.see_image)
    public void onSeePassWord(View view) {
        // HideReturnsTransformationMethod shows the characters as plain text, and
        // PasswordTransformationMethod masks them as dots.
        if (!isShow) {
            passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isShow = true;
        } else {
            passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            isShow = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.btn_finish:
                regiest();
                break;
            case R.id.btn_finish1:
                retake();
                break;
        }
    }

    /**
     * Reset reply handler. Only a successful reset jumps to login; an error code only shows its
     * message.
     */
    ApiJsonResponse retakeHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
            intent.putExtra("rephone", phone);
            startActivity(intent);
            finish();
        }

        @Override
        public void onApiFailure(int errorCode, String errorMessage) {
            AppContext.showToast(errorMessage);

        }
    };

    /**
     * Only the lower length bound is checked here. For example, "12345" (five characters) shows
     * the length toast, while "123456" is sent.
     */
    public void retake() {
        String po = passWord.getText().toString();
        if (po.equals("")) {
            AppContext.showToast("密码不能为空");
        } else {
            if (po.length() < 6) {
                AppContext.showToast("密码长度6~16位");
            } else {
                // The phone number comes from the intent extra, and the reply is handled by
                // retakeHandler.
                HttpApi.user.updatePwd(phone, 1, null, po, retakeHandler);
            }
        }
    }


    /**
     * On success, reads "uid" from the reply into the inherited uid field, then opens
     * UpdateProfileActivity with index "r" and the phone number and closes this screen. Failures
     * are left to the base handler.
     */
    ApiJsonResponse regiestHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            super.onApiSuccess(response);
            String uid = response.optString("uid");
            // Writes the uid field that the class inherits from BaseActivity, not a local copy.
            SetPasswordActivity.super.uid = uid;
            Intent intent = new Intent(SetPasswordActivity.this, UpdateProfileActivity.class);
            intent.putExtra("index", "r");
            intent.putExtra("rephone", phone);
            startActivity(intent);
            finish();
        }

        @Override
        public void onApiFailure(int errorCode, String errorMessage, JSONObject response) {
            super.onApiFailure(errorCode, errorMessage, response);
        }
    };

    public void regiest() {
        // po is final so that the token callback below can capture it for the create call.
        final String po = passWord.getText().toString();
        if (po.equals("")) {
            AppContext.showToast("密码不能为空");
        } else {
            if (po.length() < 6) {
                AppContext.showToast("密码长度6~16位");
            } else {
                // The two requests are chained: create runs only inside the token request's
                // success callback, so no account request is sent unless a token has been fetched.
                HttpApi.common.token(aty, new ApiJsonResponse() {
                    @Override
                    public void onApiSuccess(JSONObject response) {
                        // optString yields an empty string if "access_token" is absent. The token
                        // is stored both in this field and in AppContext before create is called.
                        token = response.optString("access_token");
                        AppContext.setToken(token);
                        super.onApiSuccess(response);
                        HttpApi.user.create(phone, "86", po, token, regiestHandler);
                    }

                    @Override
                    public void onApiFailure(int errorCode, String errorMessage) {
                        super.onApiFailure(errorCode, errorMessage);
                        // The fixed toast appears after the base failure handling has run.
                        AppContext.showToast("获取token失败");
                    }
                });

            }
        }
    }
}
