/*
 * Three-tab screen for course study state. init hides flow, sets the title, records the screen
 * width, creates the three fragments in a fixed order, and registers the activity as the radio
 * buttons' click listener. initData builds a TabAdapter over those fragments and attaches it to
 * the pager. Pages change only through onClick, because the pager's touch listener consumes every
 * touch. onClick checks one button, moves to the page with the same index, and highlights that
 * button's text.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.TabAdapter;
import com.tallelio.ui.fragment.UserOneFragment;
import com.tallelio.ui.fragment.UserThreeFragment;
import com.tallelio.ui.fragment.UserTwoFragment;
import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程学习状态
 */
public class UserOrderedActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.RadioButton_one)
    RadioButton mRadio01;
    @Bind(R.id.RadioButton_two)
    RadioButton mRadio02;
    @Bind(R.id.RadioButton_three)
    RadioButton mRadio03;
    @Bind(R.id.viewpager)
    MyViewPager viewPager;

    @Bind(R.id.flow)
    View flow;

    // 屏幕宽度
    private int screenWidth;

    /**
     * The list index is the page index: UserOneFragment is page 0, UserTwoFragment page 1,
     * UserThreeFragment page 2. initData builds the adapter from this list, so it must be filled
     * first.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    TabAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_ordered;
    }

    @Override
    public void onClick(View v) {
        // Each case sets the checked state and text color of all three buttons explicitly, using
        // color1 for the selected tab and color4 for the others. Adding a tab means a new case
        // plus changes to every existing case.
        switch (v.getId()) {
            case R.id.RadioButton_one:
                mRadio01.setChecked(true);
                mRadio02.setChecked(false);
                mRadio03.setChecked(false);
                viewPager.setCurrentItem(0);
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
                mRadio01.setChecked(false);
                mRadio02.setChecked(false);
                mRadio03.setChecked(true);
                viewPager.setCurrentItem(2);
                mRadio01.setTextColor(getResources().getColor(R.color.color4));
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                mRadio03.setTextColor(getResources().getColor(R.color.color1));
                break;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        flow.setVisibility(View.GONE);
        View top = this.findViewById(R.id.container);
        this.initActionBar(top, "课程学习状态", "");

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        mFragments.add(new UserOneFragment());
        mFragments.add(new UserTwoFragment());
        mFragments.add(new UserThreeFragment());

        mRadio01.setOnClickListener(this);
        mRadio02.setOnClickListener(this);
        mRadio03.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new TabAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, an offscreen limit of 2 keeps every fragment attached, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        // Returning true consumes every touch, which stops swiping between pages. The radio
        // buttons are then the only way to change page, which keeps their checked state and the
        // visible page in step.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * All three callbacks are empty, so page changes do not update the radio buttons. onClick sets
     * both the buttons and the page itself.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

}
