/*
 * Hosts three live-management fragments in a pager that the user switches only through three radio
 * buttons, and offers an action-bar button for publishing a new live course. init hides flow, sets
 * up the bar and its right-hand action, fills mFragments and attaches the radio listeners.
 * initData builds the TabAdapter from that list. onClick keeps the pager page and the checked
 * state and text colour of the three buttons in step. Each onResume clears several shared
 * AppContext strings and collections.
 */
package com.tallelio.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.TabAdapter;
import com.tallelio.ui.fragment.LiveOneFragment;
import com.tallelio.ui.fragment.LiveThreeFragment;
import com.tallelio.ui.fragment.LiveTwoFragment;
import com.tallelio.ui.view.MyViewPager;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class LiveManagementActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.flow)
    View flow;
    @Bind(R.id.RadioButton_one)
    RadioButton mRadio01;
    @Bind(R.id.RadioButton_two)
    RadioButton mRadio02;
    @Bind(R.id.RadioButton_three)
    RadioButton mRadio03;
    private int screenWidth;

    /**
     * The order here sets the page index that onClick uses: 0 is LiveOneFragment, 1 is
     * LiveTwoFragment, 2 is LiveThreeFragment.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    TabAdapter mAdapter;
    @Bind(R.id.viewpager)
    MyViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_management;
    }

    public void onClick(View v) {
        // Each branch shows the matching page and checks only that button, colouring it color1 and
        // the other two color4; tapping RadioButton_two, for example, shows page 1.
        switch (v.getId()) {
            case R.id.RadioButton_one:
                viewPager.setCurrentItem(0);
                mRadio01.setChecked(true);
                mRadio02.setChecked(false);
                mRadio03.setChecked(false);
                mRadio01.setTextColor(getResources().getColor(R.color.color1));
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                mRadio03.setTextColor(getResources().getColor(R.color.color4));

                break;
            case R.id.RadioButton_two:


                mRadio01.setChecked(false);
                mRadio02.setChecked(true);
                mRadio03.setChecked(false);
                viewPager.setCurrentItem(1);
                mRadio01.setTextColor(getResources().getColor(R.color.color4));
                mRadio02.setTextColor(getResources().getColor(R.color.color1));
                mRadio03.setTextColor(getResources().getColor(R.color.color4));

                break;
            case R.id.RadioButton_three:
                viewPager.setCurrentItem(2);
                mRadio01.setChecked(false);
                mRadio02.setChecked(false);
                mRadio03.setChecked(true);
                mRadio01.setTextColor(getResources().getColor(R.color.color4));
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                mRadio03.setTextColor(getResources().getColor(R.color.color1));
                break;
        }

    }

    /**
     * Returns true at the first network in the CONNECTED state that is Wi-Fi or mobile. Other
     * connected types are skipped, and no match, a null manager or a null info array gives false.
     */
    public boolean checkNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        NetworkInfo netWorkInfo = info[i];
                        if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        flow.setVisibility(View.GONE);

        View view = findViewById(R.id.container);
        initActionBar(view,   "直播管理", "添加");

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens at all when no connected Wi-Fi or mobile network is found.
                if (checkNetworkAvailable(LiveManagementActivity.this)) {

                    // liveLimit gives three outcomes: an empty string or "0" opens
                    // LivePublicationActivity, "one" does nothing, and any other value shows a
                    // confirm dialog saying each person may publish only one live course at a
                    // time.
                    if (AppContext.liveLimit.equals("") || AppContext.liveLimit.equals("0") || AppContext.liveLimit.equals("one")) {

                        if (!AppContext.liveLimit.equals("one")) {
                            Intent intent = new Intent(LiveManagementActivity.this, LivePublicationActivity.class);
                            startActivity(intent);
                        }


                    } else {
                        DialogUtil.getConfirmDialog(LiveManagementActivity.this, "直播提醒", "每人仅能发布一个直播课，请在完成当前直播课后，再发布新的直播课",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }

                }

            }
        });

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;


        mFragments.add(new LiveOneFragment());
        mFragments.add(new LiveTwoFragment());
        mFragments.add(new LiveThreeFragment());

        mRadio01.setOnClickListener(this);
        mRadio02.setOnClickListener(this);
        mRadio03.setOnClickListener(this);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from LivePublicationActivity, so these
        // AppContext strings and collections are empty whenever this screen is shown.
        AppContext.conText = "";
        AppContext.courseImageList.clear();
        AppContext.conPeopleText = "";
        AppContext.courseCategoryList.clear();
        AppContext.scope2ModelNameMap.clear();
        AppContext.coursewareNumberList.clear();
        AppContext.courseImageUrlList.clear();
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new TabAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps the other two of the three pages alive off screen, so switching tabs
        // does not rebuild their fragments' views.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        // 拦截触摸事件，页面只能通过顶部按钮切换
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the event here means the pager's own touch handling never receives it.
                return true;
            }
        });


    }

    /**
     * All three callbacks are empty, so a page change does not update the radio buttons on its
     * own; their state changes only in onClick.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {


        }
    }


}
