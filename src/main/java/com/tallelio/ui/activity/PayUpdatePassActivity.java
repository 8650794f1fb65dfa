/*
 * First step of changing the payment password: the user enters the registered phone number,
 * requests a verification code and types it back. onCheck compares the phone with the local user
 * row, disables the check view, starts a countdown that ticks once a second and asks the server to
 * send a code; checkHandler stores the returned captcha. onSubmit compares the typed code with
 * that captcha, resets the countdown and opens PaySetPassActivity. A TimerTask on the shared timer
 * posts messages to handler, which updates checkView on the thread that created the handler.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.UserModel;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayUpdatePassActivity extends BaseActivity {

    @Bind(R.id.et_phone)
    EditText phoneView;

    @Bind(R.id.et_pwd)
    EditText pwdView;

    @Bind(R.id.txt_check)
    TextView checkView;

    TimerTask task;

    /**
     * Set by checkHandler from the server response; onSubmit compares the typed code against it.
     */
    public String captcha = "";

    /**
     * Countdown length in ticks; with the 1000 ms period used in onCheck this is 60 seconds.
     */
    int timeTotal = 60;
    int time = timeTotal;
    Timer timer = new Timer();
    /**
     * Each message with what == 1 counts down by one. Starting at 60, the first tick shows "59s";
     * the tick that reaches 0 restores the label, re-enables the view, cancels the task and resets
     * time to 60.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {

                if (msg.what == 1) {

                    time--;
                    TLog.log("获取验证码倒计时:" + time);

                    if (time == 0) {

                        time = timeTotal;
                        checkView.setText("获取验证码");
                        checkView.setEnabled(true);
                        if (task != null) {
                            task.cancel();
                            task = null;
                        }
                    } else {
                        checkView.setText(time + "s");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_update_pass;
    }

    @Override
    protected void initView() {

        View container = findViewById(R.id.container);
        initActionBar(container, "修改支付密码", "");
        container.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
    }


    @OnClick(R.id.btn_submit)
    public void onSubmit(View view) {

        if (phoneView.getText().toString().trim().equals("")) {
            AppContext.showToast("填写手机号");
            return;
        }

        if (pwdView.getText().toString().trim().equals("")) {
            AppContext.showToast("填写验证码");
            return;
        }

        // The comparison is exact and untrimmed, unlike the blank checks above, so "1234 " does
        // not match "1234".
        if (!captcha.equals(pwdView.getText().toString())) {
            AppContext.showToast("验证码错误");
            return;

        }

        // Repeats the handler's reset at zero, so the countdown stops before the next screen
        // opens.
        time = timeTotal;
        checkView.setText("获取验证码");
        checkView.setEnabled(true);
        if (task != null) {
            task.cancel();
            task = null;
        }

        Intent intent = new Intent(aty, PaySetPassActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.txt_check)
    public void onCheck(final TextView view) {

        final String phone = phoneView.getText().toString().trim();

        if (phone.equals("")) {
            AppContext.showToast("请填写手机号");
            return;
        }

        // The phone is compared only when a local user row exists; without one, any number is
        // accepted. The comparison uses the untrimmed text, while the trimmed value is what gets
        // sent.
        UserModel user = new Select().from(UserModel.class).where("userid = " + AppContext.getUid()).executeSingle();
        if (user != null) {
            if (!phoneView.getText().toString().equals(user.tel)) {
                AppContext.showToast("与当前注册手机号不匹配");
                return;
            }
        }

        view.setEnabled(false);

        // A new task is created on each accepted click; the view is disabled until the countdown
        // ends, so tasks do not pile up.
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };

        // No initial delay, so the first tick runs right away.
        timer.schedule(task, 0, 1000);


        HttpApi.user.check(phone, "86", "fp", checkHandler);
    }

    private final ApiJsonResponse checkHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject jsonObject) {

            captcha = jsonObject.optString("captcha");

        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops any pending ticks before the activity goes away.
        timer.cancel();
        timer = null;
        super.onDestroy();
    }
}
