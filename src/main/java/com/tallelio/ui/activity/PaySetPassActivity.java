/*
 * Screen for entering a six-character payment password split across six EditTexts and sending it
 * to the server. initView links the fields so that only one can take focus at a time. Entering
 * text moves focus forward, the delete key clears a field and steps back, and the pay button is
 * enabled when the last field gets text and disabled on each handled delete. The isBack flag is
 * shared between the key listener and the text watchers. onPay joins the fields and calls
 * updatePwd; on success passHandler marks the local user as having a pay password and closes both
 * this screen and PayUpdatePassActivity.
 */
package com.tallelio.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.AppManager;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.UserModel;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class PaySetPassActivity extends BaseActivity {

    @Bind(R.id.btn_pay)
    TextView btnPay;

    public String password;
    /**
     * Fields et_0 to et_5 in order; the array index is the position in the password.
     */
    private EditText[] texts;
    /**
     * Set after a delete key is handled and cleared by any other key; while it is set, an emptied
     * field keeps focus instead of handing it back.
     */
    boolean isBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_set_pass;
    }

    @Override
    protected void initView() {
        View container = findViewById(R.id.container);
        initActionBar(container, "设置密码", "");
        container.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

        // onPay's length check and its error message both use this length of 6.
        texts = new EditText[6];
        texts[0] = (EditText) findViewById(R.id.et_0);
        texts[1] = (EditText) findViewById(R.id.et_1);
        texts[2] = (EditText) findViewById(R.id.et_2);
        texts[3] = (EditText) findViewById(R.id.et_3);
        texts[4] = (EditText) findViewById(R.id.et_4);
        texts[5] = (EditText) findViewById(R.id.et_5);

        for (int i = 0; i < texts.length; i++) {

            // Copy of the loop index for the listeners to capture.
            final int curIndex = i;

            texts[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    TLog.log("onTextChanged");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    TLog.log("beforeTextChanged");
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Starts at curIndex, so when a field is emptied while isBack is set, focus is
                    // handed back to that same field.
                    int nextIndex = curIndex;

                    if (texts[curIndex].getText().length() == 0) {
                        if (!isBack) {

                            // Emptying field 3 with isBack clear moves focus to field 2; emptying
                            // field 0 returns without moving.
                            nextIndex = curIndex - 1;

                            if (nextIndex < 0) {
                                TLog.log("都没了");
                                return;
                            }
                        }
                    } else {
                        // Entering text in field 2 moves focus to field 3; in field 5 the result
                        // is 6 >= 6, so the pay button is enabled and focus stays put.
                        nextIndex = curIndex + 1;
                        if (nextIndex >= texts.length) {
                            TLog.log("输入随后一个了");
                           btnPay.setEnabled(true);
                            return;
                        }
                    }

                    TLog.log("afterTextChanged：" + curIndex+" "+nextIndex);
                    // The current field is made unfocusable before the next one gets focus, so
                    // touch cannot land on any other field.
                    texts[curIndex].setFocusable(false);
                    texts[curIndex].setFocusableInTouchMode(false);
                    texts[nextIndex].setFocusable(true);
                    texts[nextIndex].setFocusableInTouchMode(true);
                    texts[nextIndex].requestFocus();
                    texts[nextIndex].requestFocusFromTouch();
                }
            });


            texts[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Returning true for the delete key on both down and up consumes it, so the
                    // EditText never deletes by itself; the deletion is done here on ACTION_UP
                    // only.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {

                        int index=curIndex;


                        if (event.getAction() == KeyEvent.ACTION_UP) {

                            // Example: field 3 is already empty, so field 2 is cleared and gets
                            // focus.
                            if (texts[curIndex].length() == 0) {

                                btnPay.setEnabled(false);

                                TLog.log("后退");

                                index = curIndex - 1;

                                if (index < 0) {
                                    TLog.log("都没了");
                                    return true;
                                }

                                texts[curIndex].setFocusable(false);
                                texts[curIndex].setFocusableInTouchMode(false);

                                // Clearing the previous field also runs that field's TextWatcher,
                                // before isBack is set below.
                                texts[index].setText("");

                                texts[index].setFocusable(true);
                                texts[index].setFocusableInTouchMode(true);
                                texts[index].requestFocus();
                                texts[index].requestFocusFromTouch();
                            } else {

                                texts[curIndex].setText("");
                                btnPay.setEnabled(false);
                                TLog.log("删除");
                            }
                            // Set after either branch, so the TextWatcher calls triggered inside
                            // this handler still see the earlier value.
                            isBack = true;
                        }
                        return true;

                    } else {
                        // Any other key, on down or up, clears the flag.
                        isBack = false;

                    }
                    return false;
                }
            });

            // Every field starts unfocusable; only field 0 is given focus after the loop.
            texts[i].setFocusable(false);
            texts[i].setFocusableInTouchMode(false);
        }


        texts[0].setFocusable(true);
        texts[0].setFocusableInTouchMode(true);
        texts[0].requestFocus();
        texts[0].requestFocusFromTouch();

        // Runs once after 100 ms on the Timer's own thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                TDevice.showSoftKeyboard(texts[0]);
            }
        }, 100);
    }


    @OnClick(R.id.btn_pay)
    public void onPay() {

        StringBuffer sb = new StringBuffer();

        // Only non-empty fields are joined. Fields "1","2","","4","5","6" give 5 characters and
        // are rejected by the length check.
        for (int i = 0; i < texts.length; i++) {
            if (texts[i].getText().length() > 0) {
                sb.append(texts[i].getText());
            }
        }

        if (sb.length() != texts.length) {
            AppContext.showToast("密码必须输入" + texts.length + "位");
            return;
        }

        // Hides the keyboard using the last field.
        TDevice.hideSoftKeyboard(texts[5]);

        // Sends the joined password for the current user id.
        HttpApi.account.updatePwd(AppContext.getUid(), sb.toString(), passHandler);
    }


    /**
     * onStart and onFinish wrap the request in the wait dialog, and onFinish hides it after both
     * success and failure.
     */
    private final ApiJsonResponse passHandler = new ApiJsonResponse() {
        @Override
        public void onStart() {
            PaySetPassActivity.this.showWaitDialog("设置密码中...");
        }

        @Override
        public void onFinish() {
            PaySetPassActivity.this.hideWaitDialog();
        }

        @Override
        public void onApiFailure(int code, String msg) {
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONArray jsonArray) {
            // When no local row matches the uid, nothing is saved, no toast is shown and the
            // screen stays open.
            UserModel user = new Select().from(UserModel.class).where("userid = " + AppContext.getUid()).executeSingle();
            if (user != null) {
                // The flag is stored locally by the save() call below.
                user.has_pay_password = 1;
                user.save();
                AppContext.showToast("密码设置成功");

                // close the pay-password update screen as well
                AppManager.getAppManager().finishActivity(PayUpdatePassActivity.class);
                PaySetPassActivity.this.finish();
            }

        }
    };
}
