/*
 * Base for the app's screens: onCreate first checks login, then runs a fixed order of setup hooks,
 * and later lifecycle callbacks report to the crash-reporting, analytics and push SDKs. If
 * isMustLogin() is true, the user is not logged in and the launching intent has no index extra,
 * the activity opens the login screen and finishes without inflating or binding anything.
 * Otherwise it registers with AppManager, inflates getLayoutId(), sets up the support action bar,
 * binds views and calls init, initView and initData in that order. It also manages three
 * independent reusable progress dialogs and a custom title bar found by view ids, and keeps a few
 * static values shared by all screens.
 */
package com.tallelio.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bugtags.library.Bugtags;
import com.tallelio.AppContext;
import com.tallelio.AppManager;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.SelectLoginActivity;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.tencent.android.tpush.XGPushManager;
import com.evnolor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before any setup hook runs.
     */
    public Activity aty;
    /**
     * Each flag gates one dialog slot and becomes true only at the end of a successful onCreate,
     * so dialog calls made from init, initView or initData are ignored, and so are calls on a
     * screen that was redirected to login.
     */
    private boolean _isVisible;
    private boolean _isVisible1;
    private boolean _isVisible2;
    /**
     * Each slot's dialog is created on its first show and set to null after a successful dismiss,
     * so the next show builds a new one.
     */
    private ProgressDialog _waitDialog;
    private ProgressDialog _waitDialog1;
    private ProgressDialog _waitDialog2;

    protected ActionBar mActionBar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("TAG", getClass().getSimpleName());
        aty = this;
        String index = getIntent().getStringExtra("index");
        // An index extra on the intent skips the login check even for screens that require login.
        if (isMustLogin() && !AppContext.isLogin() && index == null) {
            /*没有登录跳转到登录*/
            TLog.log("没有登录,跳转到登录");
            Intent intent = new Intent(aty, SelectLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            AppManager.getAppManager().addActivity(this);
            if (!hasActionBar()) {
            }
            // The order matters: onBeforeSetContentLayout runs before the layout is inflated, and
            // ButterKnife.bind must come after setContentView so that the views it looks up exist.
            onBeforeSetContentLayout();
            if (getLayoutId() != 0) {
                setContentView(getLayoutId());
            }
            // This is null when the theme has no action bar; initActionBar checks for that.
            mActionBar = getSupportActionBar();

            if (hasActionBar()) {
                initActionBar(mActionBar);
            }
            ButterKnife.bind(this);
            init(savedInstanceState);
            initView();
            initData();
            _isVisible = true;
            _isVisible1 = true;
            _isVisible2 = true;
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow behaves like the back button; the item is still passed to the
        // superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each SDK call made here is paired with a matching call in onPause.
        Bugtags.onResume(this);

        /**
         * 在每个Activity的OnResume函数中调用法。在BaseActivity也行
         * */
        MobclickAgent.onResume(this);
        XGPushManager.onActivityStarted(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        /*在每个Activity的onPause函数中调用*/
        MobclickAgent.onPause(this);
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Logs only when the whole app has left the foreground, not just this screen.
        if (!AppContext.getInstance().isAppOnForeground()) {
            TLog.log("进入后台");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy so the activity is still intact while bindings, the
        // AppManager entry and its requests are released.
        ButterKnife.unbind(this);
        AppManager.getAppManager().finishActivity(this);
        TLog.log("onDestroy:" + getClass().getName());
        HttpApi.cancle(this);
        super.onDestroy();
    }

    /**
     * 返回false将不初始化ActionBar
     *
     * @return
     */
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * 初始化ActionBar
     *
     * @param actionBar
     */
    protected void initActionBar(ActionBar actionBar) {
        // With a back button the up arrow is enabled; otherwise setDisplayOptions replaces all
        // display flags with title-only, which also clears home and up. On API 21 and later,
        // elevation 0 removes the bar's shadow.
        if (actionBar != null) {
            if (hasBackButton()) {
                mActionBar.setDisplayHomeAsUpEnabled(true);
                mActionBar.setHomeButtonEnabled(true);
            } else {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
                actionBar.setDisplayUseLogoEnabled(false);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                getSupportActionBar().setElevation(0);
            }
        }
    }

    protected boolean hasBackButton() {
        return true;
    }

    /**
     * 实例化属性,bundle会在activity意外销毁时有值
     *
     * @param savedInstanceState
     */
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * 初始化View
     */
    protected void initView() {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 在setContentLayout前做一些操作,如:requestWindowFeature
     */
    protected void onBeforeSetContentLayout() {
    }

    /**
     * 设置布局layout的id<br>
     * 如果返回0,则不在onCreate中调用setContentView(id)<br>
     * 该函数在onCreate中调用,并且调用在findViewById()之前
     *
     * @return
     */
    protected int getLayoutId() {
        // Returning 0 skips setContentView, and ButterKnife.bind then runs against whatever
        // content is already set.
        return 0;
    }

    /**
     * 显示带字符的加载框
     *
     * @param resid
     * @return
     */
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    public ProgressDialog showWaitDialog(String message) {

        // Returns null while the gate is false, so callers must check for null; repeated calls
        // reuse the same dialog and only change its message.
        if (_isVisible) {
            if (_waitDialog == null) {
                _waitDialog = DialogUtil.getWaitDialog(this, message);
            }
            if (_waitDialog != null) {
                _waitDialog.setMessage(message);
                _waitDialog.show();
            }
            return _waitDialog;
        }
        return null;
    }

    /**
     * Slots 1 and 2 work like the first slot but keep separate dialogs and flags, so up to three
     * loaders can be shown and dismissed independently.
     */
    public ProgressDialog showWaitDialog1(String message) {

        if (_isVisible1) {
            if (_waitDialog1 == null) {
                _waitDialog1 = DialogUtil.getWaitDialog(this, message);
            }
            if (_waitDialog1 != null) {
                _waitDialog1.setMessage(message);
                _waitDialog1.show();
            }
            return _waitDialog1;
        }
        return null;
    }

    public ProgressDialog showWaitDialog2(String message) {

        if (_isVisible2) {
            if (_waitDialog2 == null) {
                _waitDialog2 = DialogUtil.getWaitDialog(this, message);
            }
            if (_waitDialog2 != null) {
                _waitDialog2.setMessage(message);
                _waitDialog2.show();
            }
            return _waitDialog2;
        }
        return null;
    }

    /**
     * 取消显示加载框
     */
    public void hideWaitDialog() {
        if (_isVisible && _waitDialog != null) {
            try {
                // The field is cleared only when dismiss succeeds; if dismiss throws, the old
                // dialog stays and the next show reuses it.
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void hideWaitDialog1() {
        if (_isVisible1 && _waitDialog1 != null) {
            try {
                _waitDialog1.dismiss();
                _waitDialog1 = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void hideWaitDialog2() {
        if (_isVisible2 && _waitDialog2 != null) {
            try {
                _waitDialog2.dismiss();
                _waitDialog2 = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setWaitDialogMessage(String message) {
        // Only updates a dialog that already exists and never creates one.
        if (_isVisible && _waitDialog != null) {
            _waitDialog.setMessage(message);
        }
    }

    public void setWaitDialogMessage1(String message) {
        if (_isVisible1 && _waitDialog1 != null) {
            _waitDialog1.setMessage(message);
        }
    }

    public void setWaitDialogMessage2(String message) {
        if (_isVisible2 && _waitDialog2 != null) {
            _waitDialog2.setMessage(message);
        }
    }

    /*---------------------------------------------------------------------------------
    * 自定义actionBar
    * */

    public boolean isMustLogin() {
        // Login is required by default; screens that must open while logged out override this to
        // return false.
        return true;
    }


    /**
     * Both methods have the signature of an android:onClick handler, so layouts can bind title-bar
     * buttons to them; rightButton does nothing unless it is overridden.
     */
    public void finish(View aty) {
        finish();
    }

    public void rightButton(View aty) {
    }

    protected ImageView leftImageView;
    protected TextView title;
    protected TextView rightTextView;
    protected ImageView rightImageView;
    protected FrameLayout topBarLeftLayout;
    protected FrameLayout topBarCenterLayout;
    protected FrameLayout topBarRightLayout;
    protected View barLine;
    protected ViewGroup titleBarView;

    /**
     * Passes an empty right text, which leaves rightTextView's text unchanged, then makes
     * rightImageView visible.
     */
    protected void initActionBar(View rootView,String text1){
        initActionBar(rootView,text1,"");
        rightImageView.setVisibility(View.VISIBLE);

    }
    protected void initActionBar(View rootView,String text1,String text2){
        // Looks up the title-bar views inside the given root rather than the activity content; an
        // empty text1 or text2 leaves the existing title or right text as it is.
        topBarLeftLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_left_layout);
        topBarCenterLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_center_layout);
        topBarRightLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_right_layout);

        leftImageView = (ImageView) rootView.findViewById(R.id.title_bar_left_imageview);
        title = (TextView) rootView.findViewById(R.id.title_bar_title_textview);
        rightTextView = (TextView) rootView.findViewById(R.id.title_bar_right_imageview);
        rightImageView = (ImageView) rootView.findViewById(R.id.title_bar_right_textview);

        titleBarView = (ViewGroup)rootView.findViewById(R.id.title_bar);
        barLine = rootView.findViewById(R.id.flow);

        if (!TextUtils.isEmpty(text1)){
            title.setText(text1);
        }
        if (!TextUtils.isEmpty(text2)){
            rightTextView.setText(text2);
        }
        leftImageView.setVisibility(View.VISIBLE);
    }

    protected void initActionBar(){
        // Needs the current layout to contain R.id.container, otherwise rootView is null and the
        // next line throws. It only looks up the views and sets no text or visibility.
        View rootView = findViewById(R.id.container);

        titleBarView = (ViewGroup)rootView.findViewById(R.id.title_bar);
        topBarLeftLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_left_layout);
        topBarCenterLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_center_layout);
        topBarRightLayout = (FrameLayout) rootView.findViewById(R.id.title_bar_right_layout);

        leftImageView = (ImageView) rootView.findViewById(R.id.title_bar_left_imageview);
        title = (TextView) rootView.findViewById(R.id.title_bar_title_textview);
        rightTextView = (TextView) rootView.findViewById(R.id.title_bar_right_textview);
        rightImageView = (ImageView) rootView.findViewById(R.id.title_bar_right_imageview);
        barLine = rootView.findViewById(R.id.flow);
    }

    /**
     * Static fields are shared by every screen in the process, live as long as the process does
     * and are not part of any activity's saved state.
     */
    public static String uid = "";
    public static Map<String, String> perMap = new HashMap<>();

    public static String soundPath = "";
    public static String soundTime = "";

}
