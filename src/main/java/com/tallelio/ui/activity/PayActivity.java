/*
 * Recharge screen that takes an amount, either typed or picked from a group of preset radio
 * buttons, and starts a WeChat payment. onCash checks the amount and the WeChat client, then asks
 * the app API to create an order. payHandler reads the prepay id, nonce and timestamp from that
 * order and makes a GET request; on success it builds a PayReq and sends it through the IWXAPI
 * created in initView. The result comes back as a WXPayEvent over EventBus, which is registered in
 * init and unregistered in onDestroy. The wait dialog opened by payHandler.onStart is hidden on
 * resume, on each failure and when the event arrives.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tallelio.AppContext;
import com.tallelio.api.ApiHttpClient;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.event.WXPayEvent;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.tallelio.wxapi.Util;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    @Bind(R.id.ed_fee)
    EditText feeView;
    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;

    /**
     * Holds the raw text that onCash last read from feeView.
     */
    String fee;
    private IWXAPI api;

    /**
     * Order number from the create-order response; each successful order overwrites it.
     */
    String trade_no;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Registering here lets EventBus deliver WXPayEvent to onEventMainThread on the main
        // thread; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Any wait dialog still open from payHandler is closed whenever the activity comes back to
        // the foreground.
        hideWaitDialog();
    }

    @Override
    protected void initView() {

        //友盟事件
        AppUtil.umengEvent(aty, "umeng_charge_index");

        View container = findViewById(R.id.container);
        initActionBar(container, "充值", "");
        container.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

        //注册微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // sendReq and isWXAppInstalled are both called on this same api instance later.
        api.registerApp("YOUR_WEIXIN_APP_ID");

        // Each child of radioGroup is cast to RadioButton, so a child of any other view type would
        // throw ClassCastException here.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
            btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        String text = buttonView.getText().toString();
                        // Drops the first character of the button label, so a label "X50" puts
                        // "50" in the field; an empty label would throw
                        // StringIndexOutOfBoundsException.
                        text=text.substring(1);
                        TLog.log(text);
                        // Setting the text runs the TextWatcher below; the text is not empty, so
                        // the presets stay checked.
                        feeView.setText(text);
                    }
                }
            });
        }

        feeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field unchecks every preset, so tapping the same preset again fires
                // onCheckedChanged; the unchecked calls arrive with isChecked false and are
                // ignored.
                if (s.length() == 0) {
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                        btn.setChecked(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.btn_cash)
    public void onCash() {

        fee = feeView.getText().toString();

        // Only an empty field is caught here; text that is not a number is caught by the parse
        // below.
        if (fee.length() == 0) {
            AppContext.showToast("请输入充值金额");
            return;
        }

        if (!api.isWXAppInstalled()) {
            AppContext.showToast("手机中没有安装微信客户端");
            return;
        }

        // 570425345 (0x22000001) is the lowest WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            float amount;
            try {
                // "12.5" becomes 12.5f; text such as "abc" throws and shows the same prompt as an
                // empty field.
                amount = Float.parseFloat(fee);
            } catch (NumberFormatException e) {
                AppContext.showToast("请输入充值金额");
                return;
            }
            // Creates the order for the current user with a fixed description; payHandler gets the
            // callbacks.
            HttpApi.pay.create(this, AppContext.getUid(), amount, "对话世界充值", "", payHandler);
        } else {
            AppContext.showToast("您目前版本的微信不支持此功能");
        }

    }

    /**
     * onStart runs first and shows the dialog, then either onApiSuccess or onApiFailure runs.
     */
    ApiJsonResponse payHandler = new ApiJsonResponse() {
        @Override
        public void onStart() {
            TLog.log("开始充值");
            showWaitDialog("正在充值");
        }

        @Override
        public void onApiFailure(int code, String msg) {
            TLog.log(msg);
            hideWaitDialog();
            AppContext.showToast(msg);
        }

        @Override
        public void onApiSuccess(JSONObject response) {

            String url = "http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php";
            TLog.log("获取订单中...");

            // optString returns "" for a missing key, so an absent field reaches
            // BuildCallAppParams as an empty string, not null.
            trade_no=response.optString("trade_no");
            final String prepay_id = response.optString("prepay_id");
            final String nonce_str = response.optString("nonce_str");
            final String timestamp = response.optString("timestamp");

            RequestParams params = new RequestParams();

            // The only query parameter is plat=android.
            params.put("plat", "android");

            // onSuccess uses only the three order values captured above, which is why they are
            // final; the response body is only logged on failure.
            ApiHttpClient.getHttpClient().get(aty, url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideWaitDialog();
                    TLog.log("充值不成功" + responseString);
                    AppContext.showToast("充值不成功");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The dialog stays open after sendReq; onResume or the WXPayEvent handler
                    // closes it.
                    PayReq req = Util.BuildCallAppParams(prepay_id, nonce_str, timestamp);

                    TLog.log("正常调起支付:" + req.sign);
                    api.sendReq(req);

                }
            });

        }
    };

    public void onEventMainThread(WXPayEvent event) {

        // The dialog is hidden whatever type the response has.
        hideWaitDialog();

        BaseResp resp = event.resp;
        // 支付结果回调 (5 = WeChat pay command type)
        if (resp.getType() == 5) {
        }
    }
}
