/*
 * Collects an Alipay account, account name and amount, checks them, and only then opens a password
 * popup whose completed entry sends the withdrawal request. onResume fetches the balance, which
 * fills the balance field and the amount hint. onCash checks each input in turn and shows the
 * popup only when every check passes. The popup listener sends the cash request with the entered
 * password, and on success opens a result screen and finishes. The popup's show and close
 * callbacks toggle modeView.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.UserModel;
import com.tallelio.ui.widget.PasswordPopupWindow;
import com.tallelio.util.AppUtil;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.StringUtil;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AliCashActivity extends BaseActivity {
    PasswordPopupWindow passwordPopupWindow;
    /**
     * Stays 0 until the balance response arrives, so onCash rejects any withdrawal made before
     * then, because Math.abs(0) < 0.01.
     */
    float balance = 0F;
    @Bind(R.id.ed_phone) EditText phoneView;
    @Bind(R.id.ed_name) EditText nameView;
    @Bind(R.id.ed_fee) EditText feeView;
    @Bind(R.id.ly_mode) View modeView;
    UserModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ali_cash;
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.container);
        initActionBar(view, "支付宝提现", "");
        view.findViewById(R.id.title_bar_right_imageview)
                .setVisibility(View.GONE);

        passwordPopupWindow = new PasswordPopupWindow(this);
        // The account, name and amount are read again when the password is finished, not taken
        // from the moment onCash checked them.
        passwordPopupWindow.setPasswordPopupListener(new PasswordPopupWindow.PassworldPopupListener() {
            @Override
            public void onFinish(String pw) {
                String alipayName = nameView.getText().toString().trim();
                String alipayNo = phoneView.getText().toString().trim();
                String token = pw;
                // The amount goes out as the raw text of feeView, and the literal 2 is passed as
                // the fourth argument, ahead of the account and name.
                HttpApi.account.cash(AppContext.getUid(), feeView.getText().toString(),
                        token, 2, alipayNo, alipayName,
                        new ApiJsonResponse() {
                            @Override
                            public void onStart() {
                                showWaitDialog("提现中...");
                            }

                            @Override
                            public void onFinish() {
                                hideWaitDialog();
                            }

                            @Override
                            public void onApiFailure(int errorNo, String strMsg) {
                                AppContext.showToast(strMsg);
                            }

                            @Override
                            public void onApiSuccess(JSONArray response) {
                                // After logging the analytics event, the activity opens
                                // PayResult3Activity and finishes, so Back does not return to the
                                // filled form.
                                AppUtil.umengEvent(AliCashActivity.this,
                                        "umeng_charge_sucess");
                                Intent intent = new Intent(aty, PayResult3Activity.class);
                                startActivity(intent);
                                AliCashActivity.this.finish();
                            }
                        });
            }

            @Override
            public void onClose() {
                // modeView is visible only while the password popup is showing.
                modeView.setVisibility(View.GONE);
            }

            @Override public void onShow() {
                modeView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // The balance is fetched again on every resume, so it is refreshed after returning from
        // PaySetPassActivity or any other screen.
        HttpApi.account.balance(AppContext.getUid(), balanceHandler);
    }

    @OnClick(R.id.btn_cash)
    public void onCash(Button btn_cash) {
        // Looks up the local user row for the current uid, building the where clause by string
        // concatenation; the row may be null.
        model = (UserModel) new Select().from(UserModel.class)
                .where("userid = " + AppContext.getUid())
                .executeSingle();
        // Checks run in order and stop at the first failure, each with its own toast: account,
        // name, amount, pay password, zero balance, then the amount's range.
        if (StringUtil.isEmpty(phoneView.getText().toString())) {
            AppContext.showToast("请输入支付宝账户");
            return;
        }
        if (StringUtil.isEmpty(nameView.getText().toString())) {
            AppContext.showToast("请输入支付宝户名");
            return;
        }
        if (StringUtil.isEmpty(feeView.getText().toString())) {
            AppContext.showToast("请输入提现金额");
            return;
        }

        // When a local user row exists and its has_pay_password flag is anything other than 1, a
        // selection dialog opens PaySetPassActivity with request code 1. With no row, this check
        // is skipped.
        if (model != null && model.has_pay_password != 1) {
            String[] titles = AppContext.resources()
                    .getStringArray(R.array.setting_pass);
            final AlertDialog.Builder builder = DialogUtil.getSelectDialog(
                    aty, titles, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int currentItem) {
                            Intent intent = new Intent(aty, PaySetPassActivity.class);
                            AliCashActivity.this.startActivityForResult(intent, 1);
                        }
                    });
            builder.show();
            return;
        }

        if (Math.abs(balance) < 0.01F) {
            AppContext.showToast("余额不足");
            return;
        }

        // Example with balance 5.0: "7" fails as above balance, "0.001" fails as below 0.01, "abc"
        // throws NumberFormatException and is caught, and "3" passes to the popup.
        try {
            float amount = Float.parseFloat(feeView.getText().toString());
            if (amount > balance) {
                AppContext.showToast("余额不足，请输入正确的金额");
                return;
            }
            if (amount < 0.01F) {
                AppContext.showToast("最少提现0.01元");
                return;
            }
        } catch (Exception e) {
            AppContext.showToast("请输入正确的金额");
            e.printStackTrace();
            return;
        }



        passwordPopupWindow.show();
    }

    /**
     * The balance string is shown verbatim in the hint before it is parsed into the balance field.
     */
    private final ApiJsonResponse balanceHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
            String balance = response.optString("balance");
            // feeView may be null if the response arrives after the views have been released.
            if (feeView != null) {
                feeView.setHint("可提现金额: " + balance + "元");
            }
            AliCashActivity.this.balance = Float.parseFloat(balance);
        }

        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }
    };
}
