/*
 * Builds a three-tab screen in which three radio buttons switch a view pager holding three
 * CourseOneFragment pages. An underline image one third of the screen wide slides under the active
 * tab. init measures the screen width, sizes the underline, creates the fragments and hooks up the
 * buttons. initData attaches the pager adapter over that fragment list, the page listener and a
 * touch blocker. The page listener moves the underline from the scroll position, while the button
 * handler sets the page and the text colours.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.TabAdapter;
import com.tallelio.ui.fragment.CourseOneFragment;
import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class CourseLearningStateActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.RadioGroup)
    RadioGroup mRadioGroup;
    @Bind(R.id.RadioButton_one)
    RadioButton mRadio01;
    @Bind(R.id.RadioButton_two)
    RadioButton mRadio02;
    @Bind(R.id.RadioButton_three)
    RadioButton mRadio03;
    @Bind(R.id.flow)
    View flow;
    @Bind(R.id.ImageView)
    ImageView mTabLine;
    @Bind(R.id.viewpager)
    MyViewPager viewPager;


    /**
     * Display width in pixels, captured in init. Both the underline's width and its left offset
     * are derived from it.
     */
    private int screenWidth;
    TabAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_learning_state;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        flow.setVisibility(View.GONE);

        View view = findViewById(R.id.container);
        initActionBar(view, "课程学习状态", "");
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine.getLayoutParams();
        // On a 1080-pixel-wide screen, the underline is 360 pixels wide.
        lp.width = screenWidth / 3;
        mTabLine.setLayoutParams(lp);


        // These are three separate instances of the same fragment class, with no arguments set on
        // any of them.
        CourseOneFragment courseOneFragment = new CourseOneFragment();
        CourseOneFragment courseOneFragment2 = new CourseOneFragment();
        CourseOneFragment courseOneFragment3 = new CourseOneFragment();
        mFragments.add(courseOneFragment);
        mFragments.add(courseOneFragment2);
        mFragments.add(courseOneFragment3);

        // The buttons use the activity's own onClick rather than a check listener on the group.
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

        // A limit of 2 keeps both neighbouring pages alive, so with three pages none is torn down
        // when switching tabs.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());

        // swallow touches so pages change only through the tabs
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Each case selects its page, colours its own button with color1 and the other two with
        // color4. Ids not listed do nothing.
        switch (view.getId()) {
            case R.id.RadioButton_one:
                viewPager.setCurrentItem(0);
                mRadio01.setTextColor(getResources().getColor(R.color.color1));
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                mRadio03.setTextColor(getResources().getColor(R.color.color4));

                break;
            case R.id.RadioButton_two:
                viewPager.setCurrentItem(1);
                mRadio01.setTextColor(getResources().getColor(R.color.color4));
                mRadio02.setTextColor(getResources().getColor(R.color.color1));
                mRadio03.setTextColor(getResources().getColor(R.color.color4));
                break;
            case R.id.RadioButton_three:
                viewPager.setCurrentItem(2);
                mRadio01.setTextColor(getResources().getColor(R.color.color4));
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                mRadio03.setTextColor(getResources().getColor(R.color.color1));
                break;
            default:
                break;
        }
    }



    /**
     * Only onPageScrolled does anything; the other two callbacks are empty.
     */
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabLine.getLayoutParams();
            // The offset is (position + fraction) times a third of the width. At 1080 pixels,
            // position 1 with offset 0.5 gives 1.5 × 360 = 540 pixels.
            lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 3);
            mTabLine.setLayoutParams(lp);


        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
