/*
 * Lets the user withdraw their account balance to WeChat. On start it registers for events, sets
 * up the WeChat API and a password popup, and asks the server for the balance. The balance reply
 * fills the amount hint, balance, openId and the bound state. onCash checks the input and shows
 * the password popup, whose onFinish sends the cash request and opens PayResult3Activity on
 * success. onBind starts a WeChat authorization request, and a WXBindEvent handled on the main
 * thread marks the account as bound; isBind and balance are shared between these callbacks and
 * onCash.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.event.WXBindEvent;
import com.tallelio.ui.widget.PasswordPopupWindow;
import com.tallelio.util.StringUtil;
import com.tallelio.util.TLog;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnolor.R;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

//微信提现
public class WXCashActivity extends BaseActivity {
    

    @Bind(R.id.ed_fee)
    EditText feeView;
    @Bind(R.id.txt_bind)
    TextView bindView;
    @Bind(R.id.ly_mode)
    View modeView;
    @Bind(R.id.ed_name)
    EditText nameView;

    private IWXAPI api;
    PasswordPopupWindow passwordPopupWindow;
    /**
     * Last balance returned by the server. It stays 0 until the first reply arrives, so onCash
     * refuses a withdrawal before then.
     */
    float balance = 0.0f;
    /**
     * Set by the balance reply or by a WXBindEvent; onCash blocks the withdrawal while this is
     * false.
     */
    boolean isBind = false;
    String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxcash;
    }

    @Override
    protected void init(final Bundle mSavedInstanceState) {
        // Paired with the unregister in onDestroy; without this registration onEventMainThread
        // never receives the bind event.
        EventBus.getDefault().register(this);
        View container = findViewById(R.id.container);
        initActionBar(container, "微信提现", "");
        AppContext.weixin= "weixin" ;
        container.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        passwordPopupWindow = new PasswordPopupWindow(this);
        passwordPopupWindow.setPasswordPopupListener(new PasswordPopupWindow.PassworldPopupListener() {
            @Override
            public void onFinish(String txt) {
                // Hides the overlay that onShow made visible, now that the password has been
                // entered.
                modeView.setVisibility(View.GONE);
                String name = nameView.getText().toString().trim();
                // The entered password txt is sent with the raw text typed in feeView and the
                // trimmed name, not with the parsed float that onCash checked.
                HttpApi.account.cash(AppContext.getUid(), feeView.getText().toString(), txt, 1,"", name, new ApiJsonResponse() {
                    @Override
                    public void onStart() {
                        showWaitDialog("提现中...");
                    }

                    @Override
                    public void onFinish() {
                        hideWaitDialog();
                    }

                    @Override
                    public void onApiFailure(int code, String msg) {
                        AppContext.showToast(msg);
                    }

                    @Override
                    public void onApiSuccess(JSONArray response) {
                        Intent intent = new Intent(aty,PayResult3Activity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onClose() {
                modeView.setVisibility(View.GONE);
            }

            @Override
            public void onShow() {
                modeView.setVisibility(View.VISIBLE);
            }
        });

        HttpApi.account.balance(AppContext.getUid(), balanceHandler);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the balance and the bound state when the user comes
        // back from WeChat or another screen.
        HttpApi.account.balance(AppContext.getUid(), balanceHandler);
    }

    public void onEventMainThread(WXBindEvent event) {
        TLog.log("已绑定");
        // The null check skips both updates if the views are not bound.
        if (bindView != null) {
            bindView.setText("已绑定");
            isBind = true;
        }
    }

    @OnClick(R.id.btn_cash)
    public void onCash(View v) {

        // The checks run in this order and stop at the first failure: name, amount text, binding,
        // nonzero balance, then the parsed amount against the balance and against the 0.01
        // minimum.
        if (StringUtil.isEmpty(nameView.getText().toString())) {
            AppContext.showToast("请输入真实姓名");
            return;
        }

        if (StringUtil.isEmpty(feeView.getText().toString())) {
            AppContext.showToast("请输入提现金额");
            return;
        }

        if (!isBind) {
            AppContext.showToast("未绑定微信");
            return;
        }

        // A balance within 0.01 of zero counts as empty; for example, 0.005 is refused here before
        // the amount is parsed.
        if (Math.abs(balance) < 0.01f) {
            AppContext.showToast("余额不足");
            return;
        }
        try {
            // Text such as "1.2.3" makes parseFloat throw, which the catch below handles. With a
            // balance of 5.00, an amount of 6 is refused as too large and 0.001 as below the
            // minimum.
            float fee = Float.parseFloat(feeView.getText().toString());
            if (fee > balance) {
                AppContext.showToast("余额不足，请输入正确的金额");
                return;
            }

            if (fee < 0.01f) {
                AppContext.showToast("最少提现0.01元");
                return;
            }
        } catch (Exception e) {
            AppContext.showToast("请输入正确的金额");
            e.printStackTrace();
            return;
        }

        // This is reached only when every check has passed; the withdrawal itself is sent from the
        // popup's onFinish.
        passwordPopupWindow.show();
    }


    @OnClick(R.id.btn_bind)
    public void onBind(View v) {
        TLog.log("点击绑定");
        // The bound state is read from the label text, which the balance reply and the bind event
        // both set to this same string.
        if(bindView.getText().equals("已绑定")) {
            AppContext.showToast("已绑定");
            return;
        }
        if (!api.isWXAppInstalled()) {
            AppContext.showToast("尚未安装微信客户端");
            return;
        }
        // This screen updates its bound state only through onEventMainThread or the next balance
        // reply, not from the return of sendReq.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state with its response, so the receiver can tell this request apart from
        // others.
        req.state = "talkworld_cash";
        api.sendReq(req);
    }


    private final ApiJsonResponse balanceHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorNumber, String message) {
            AppContext.showToast(message);
        }

        @Override
        public void onApiSuccess(JSONObject response) {
            // The balance arrives as a string and is shown unchanged; for example, "12.50" gives
            // the hint 可提现金额: 12.50元 and sets balance to 12.5.
            String bal = response.optString("balance");
            feeView.setHint("可提现金额: " + bal + "元");
            balance = Float.parseFloat(bal);
            openId =  response.optString("wx_open_id");
            // A non-empty wx_open_id means bound. A missing key gives an empty string from
            // optString, so it counts as unbound.
            if(!StringUtil.isEmpty(response.optString("wx_open_id"))){
                bindView.setText("已绑定");
                isBind = true;
            } else {
                bindView.setText("未绑定");
                isBind = false;
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from keeping this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
