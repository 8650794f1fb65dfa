/*
 * Lets the user turn three kinds of message notification on or off and saves each change to the
 * server. init sets each switch from the flag held in AppContext, where "1" means on. initData
 * gives each switch a listener that records which switch moved in indexString, shows a modal wait
 * dialog and sends all three flags through addNotify. The listener takes the new value for the
 * switch that moved and the stored AppContext values for the other two. addNotifyHandler then
 * reads indexString: on success it copies the new value into AppContext, and on failure it flips
 * that switch back; both paths close the dialog and show a toast.
 */
package com.tallelio.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.sevenheaven.iosswitch.ShSwitchView;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MessageNotificationActivity extends BaseActivity {

    @Bind(R.id.switch_view1)   ShSwitchView swView1;     // 课堂申请消息
    @Bind(R.id.switch_view2)   ShSwitchView swView2;     // 短课申请消息
    @Bind(R.id.switch_view3)   ShSwitchView swView3;     // 申述消息

    /**
     * A new dialog replaces this one on each toggle, and the handler dismisses whichever one was
     * created last.
     */
    private ProgressDialog _waitDialog;

    /**
     * These hold the value last requested for each flag, "1" or "0". A value reaches AppContext
     * only after the server accepts it, so a failed save leaves AppContext unchanged.
     */
    private String oneString;          //课堂申请消息
    private String twoString;          //短课申请消息
    private String threeString;        //申述申请消息

    /**
     * Holds "one", "two" or "three" for the most recent toggle, or "" before any toggle. The
     * single shared handler uses it to tell which switch and which pending value a reply belongs
     * to.
     */
    private String indexString = "";   //判断是哪个switch_view的标记

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_notification;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        View container = findViewById(R.id.container);
        initActionBar(container, "消息提醒", "");

        // Any value other than "1", including null, shows the switch off. "1".equals keeps a null
        // flag from throwing.
        if("1".equals(AppContext.class_apply)) {              //课堂申请
            swView1.setOn(true);
        } else {
            swView1.setOn(false);
        }

        if("1".equals(AppContext.course_apply)) {
            swView2.setOn(true);
        } else {
            swView2.setOn(false);
        }

        if("1".equals(AppContext.appeal_apply)) {
            swView3.setOn(true);
        } else {
            swView3.setOn(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Example: turning swView1 on while course_apply is "0" and appeal_apply is "1" sends "1",
        // "0", "1" as the class, course and appeal flags.
        swView1.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                indexString = "one";
                _waitDialog = DialogUtil.getWaitDialog(MessageNotificationActivity.this, "保存中...");
                // The dialog can't be cancelled, so the screen stays blocked until the handler
                // dismisses it on success or failure.
                _waitDialog.setCancelable(false);
                _waitDialog.show();
                if (isOn) {
                    oneString = "1";
                    HttpApi.teacher.addNotify(MessageNotificationActivity.this, AppContext.getUid(), oneString, AppContext.course_apply, AppContext.appeal_apply, addNotifyHandler);
                } else {
                    oneString = "0";
                    HttpApi.teacher.addNotify(MessageNotificationActivity.this, AppContext.getUid(), oneString, AppContext.course_apply, AppContext.appeal_apply, addNotifyHandler);
                }
            }
        });

        swView2.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                indexString = "two";
                _waitDialog = DialogUtil.getWaitDialog(MessageNotificationActivity.this, "保存中...");
                _waitDialog.setCancelable(false);
                _waitDialog.show();
                if (isOn) {
                    twoString = "1";
                    // The other two flags come from AppContext, which holds the last values the
                    // server accepted, not from oneString or threeString.
                    HttpApi.teacher.addNotify(MessageNotificationActivity.this, AppContext.getUid(), AppContext.class_apply, twoString, AppContext.appeal_apply, addNotifyHandler);
                } else {
                    twoString = "0";
                    HttpApi.teacher.addNotify(MessageNotificationActivity.this, AppContext.getUid(), AppContext.class_apply, twoString, AppContext.appeal_apply, addNotifyHandler);
                }
            }
        });

        swView3.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                indexString = "three";
                _waitDialog = DialogUtil.getWaitDialog(MessageNotificationActivity.this, "保存中...");
                _waitDialog.setCancelable(false);
                _waitDialog.show();
                if (isOn) {
                    threeString = "1";
                    HttpApi.teacher.addNotify(MessageNotificationActivity.this, AppContext.getUid(), AppContext.class_apply, AppContext.course_apply, threeString, addNotifyHandler);
                } else {
                    threeString = "0";
                    HttpApi.teacher.addNotify(MessageNotificationActivity.this, AppContext.getUid(), AppContext.class_apply, AppContext.course_apply, threeString, addNotifyHandler);
                }
            }
        });
    }

    /**
     * All three switches share this handler. Which flag it applies to depends on indexString at
     * the time the reply arrives.
     */
    ApiJsonResponse addNotifyHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int code, String msg) {
            // Sets the switch opposite to the value that was requested. A failed attempt to turn
            // it on leaves it shown off, and a failed attempt to turn it off leaves it shown on.
            if(indexString.equals("one")) {
                if("1".equals(oneString)) {
                    swView1.setOn(false);
                } else {
                    swView1.setOn(true);
                }
            }

            if(indexString.equals("two")) {
                if("1".equals(twoString)) {
                    swView2.setOn(false);
                } else {
                    swView2.setOn(true);
                }
            }

            if(indexString.equals("three")) {
                if("1".equals(threeString)) {
                    swView3.setOn(false);
                } else {
                    swView3.setOn(true);
                }
            }

            if (_waitDialog != null) {
                _waitDialog.dismiss();
            }
            AppContext.showToast(msg);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            if(indexString.equals("one")) {
                AppContext.class_apply = oneString;
            }

            if(indexString.equals("two")) {
                AppContext.course_apply = twoString;
            }

            if(indexString.equals("three")) {
                AppContext.appeal_apply = threeString;
            }

            if (_waitDialog != null) {
                _waitDialog.dismiss();
            }

            AppContext.showToast("保存成功");
        }

        @Override
        public void onApiSuccess(JSONObject response) {
        }
    };

    /**
     * 检查网络是否可用
     * @param context
     * @return true 网络连接， false 网络断开
     */
    public boolean checkNetworkAvailable(Context context) {

        boolean flag = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        if(info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            flag = true;
                            return flag;
                        } else if(info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            flag = true;
                            return flag;
                        }
                    }
                }
            }
        }
        return flag;
    }
}
