/*
 * A settings hub that opens the notification, auto-respond, cache, feedback and about screens, and
 * starts an update check. It registers a WeChat API handle when the view is built, so that sharing
 * can first confirm the WeChat client is installed. Sharing then sends a fixed webpage to friends
 * or to moments and logs a matching analytics event. Logout asks for confirmation, then tells the
 * server, clears local session state, closes every activity and reopens LoginActivity.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.tallelio.AppContext;
import com.tallelio.AppManager;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.tallelio.util.UpdateManager;
import com.tallelio.util.WeixinShareManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnolor.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.container);
        initActionBar(view, "设置", "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

        // 将appid注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The logout button is shown only while a user is logged in.
        if(AppContext.isLogin()){
            logoutBtn.setVisibility(View.VISIBLE);
        }else {
            logoutBtn.setVisibility(View.GONE);
        }
    }

    /**
     * This field is assigned in initView, which must run before onShare is used.
     */
    private IWXAPI api;

    @OnClick(R.id.btn_notifications)
    public void onNotification(View view) {
        Intent intent = new Intent(aty, MessageNotificationActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_auto_respond)
    public void onAutoRespond(View view) {
        Intent intent = new Intent(aty, AutoRespondActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_cache)
    public void onCache(View view) {
        Intent intent = new Intent(aty, SettingCacheActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_feedback)
    public void onFeedback(View view) {
        Intent intent = new Intent(aty, FeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_share)
    public void onShare(View view) {
        // The share dialog opens only when the WeChat client is installed; otherwise a toast is
        // shown and the method returns.
        if(!api.isWXAppInstalled()){
            AppContext.showToast("手机中没有安装微信客户端");
            return;
        }
        final String[] array = getResources().getStringArray(R.array.share_type);
        DialogUtil.getSelectDialog(this, "分享选择", array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                WeixinShareManager wsm = WeixinShareManager.getInstance(aty);
                // Dialog index 0 keeps type 0 (friends), and any other index sets type 1
                // (moments). Each branch logs the analytics event for its own platform.
                int type = 0;
                if (i == 0)
                {
                    UMPlatformData umdeata = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS,"user_id");
                    MobclickAgent.onSocialEvent(aty,umdeata);
                }else {
                    type=1;
                    UMPlatformData umdeata = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE,"user_id");
                    MobclickAgent.onSocialEvent(aty,umdeata);
                }
                // Shares a webpage built from a title, a description, a link and an icon resource,
                // sent to the target chosen by type.
                wsm.shareByWeixin(wsm.new ShareContentWebpage("你好，我是对话世界，我来了，你在哪？",
                        "学语言，用对话世界。随时随地，想学就学。",
                        "http://mp.weixin.qq.com/s?__biz=MzA4MzI0MTY1Nw==&mid=402861975&idx=1&sn=dc9c460fadca2e1dcedbcdc3e4580aba&scene=23&srcid=1226xgtB3eWw5VnjcVHVn8NA#rd",
                        R.mipmap.settting_wechat_share), type);
            }
        }).show();
    }

    @OnClick(R.id.btn_about)
    public void onAbout(View view) {
        Intent intent = new Intent(aty, AboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_update)
    public void onUpdate() {
        UpdateManager.update(aty, true);
    }

    @Bind(R.id.btn_logout)
    Button logoutBtn;

    @OnClick(R.id.btn_logout)
    public void onLogout() {
        // The uid is read for the server request before AppContext.logout runs. After that, the
        // cached data list is cleared, all activities are finished, a "logout" broadcast is sent
        // and LoginActivity is started.
        DialogUtil.getConfirmDialog(aty, "确定注销登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TLog.log("注销登录");
                HttpApi.user.logout(AppContext.getUid(), logoutHandler);
                AppContext.getInstance().logout();
                AppContext.dataList.clear();
               //清理activity
                AppManager.getAppManager().finishAllActivity();
                Intent broad = new Intent("logout");
                sendBroadcast(broad);
                Intent intent =new Intent(aty,LoginActivity.class);
                startActivity(intent);
                finish();
                // Resets firstTime to an empty string as part of clearing the session.
                AppContext.firstTime ="";
                aty.finish();
            }
        }).show();
    }

    /**
     * A successful logout reply needs no action; a failed one only shows the server's message.
     */
    private final ApiJsonResponse logoutHandler = new ApiJsonResponse() {
        @Override
        public void onApiSuccess(JSONObject response) {
        }

        @Override
        public void onApiFailure(int errorCode, String errorMessage) {
            AppContext.showToast(errorMessage);
        }
    };

}
