/*
 * Hosts a three-page course management screen whose pages change only through three radio tabs.
 * init sets up the action bar with an add button that opens CoursePublicationActivity, fills the
 * fragment list and registers the tab clicks. initData then wraps that list in a TabAdapter on the
 * pager. Each onResume clears the AppContext fields and lists used while composing a course, so
 * any return to this screen, such as from the publication screen, begins with that data empty.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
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
import com.tallelio.ui.fragment.CourseOneFragment;
import com.tallelio.ui.fragment.CourseThreeFragment;
import com.tallelio.ui.fragment.CourseTwoFragment;
import com.tallelio.ui.view.MyViewPager;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class CourseManagementActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.RadioButton_one)
    RadioButton mRadio01;
    @Bind(R.id.RadioButton_two)
    RadioButton mRadio02;
    @Bind(R.id.RadioButton_three)
    RadioButton mRadio03;

    @Bind(R.id.flow)
    View flow;
    @Bind(R.id.viewpager)
    MyViewPager viewPager;

    /**
     * Filled in init and handed to the adapter in initData, so pages 0, 1 and 2 hold the one, two
     * and three fragments in the order they were added.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    TabAdapter mAdapter;
    private int screenWidth;


    @Override
    protected  int getLayoutId(){
       return  R.layout.activity_course_management;
    }

    /**
     * Tab clicks are the only way to change the page, because the pager consumes its own touches.
     * Each case shows one page and checks its button while unchecking the other two, giving the
     * chosen button color1 and the rest color4. For example, tapping the second button shows page
     * 1 and colors that button color1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RadioButton_one:
                viewPager.setCurrentItem(0);
                mRadio01.setTextColor(getResources().getColor(R.color.color1));
                mRadio01.setChecked(true);
                mRadio02.setChecked(false);
                mRadio03.setChecked(false);
                mRadio02.setTextColor(getResources().getColor(R.color.color4));
                mRadio03.setTextColor(getResources().getColor(R.color.color4));
                break;
            case R.id.RadioButton_two:
                viewPager.setCurrentItem(1);
                mRadio01.setChecked(false);
                mRadio02.setChecked(true);
                mRadio03.setChecked(false);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the course draft data shared through AppContext every time this screen becomes
        // visible, including coursewareNumberList, which CoursewareActivity's save fills.
        AppContext.auditionTime = "";
        AppContext.conText = "";
        AppContext.auditionPrice = "";
        AppContext.courseImageList.clear();
        AppContext.conPeopleText="";
        AppContext.courseCategoryList.clear();
        AppContext.scope2ModelNameMap.clear();
        AppContext.coursewareNumberList.clear();
        AppContext.courseImageUrlList.clear();
        AppContext.isAudition=false;
    }

    @Override
    protected  void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        flow.setVisibility(View.GONE);

        View view = findViewById(R.id.container);
        String hintStr = "课程管理";
        String rightTextViewFirstStr = "添加";
        initActionBar(view, hintStr, rightTextViewFirstStr);

        // The action bar's right text opens the course publication screen for adding a course.
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseManagementActivity.this, CoursePublicationActivity.class);
                startActivity(intent);
            }
        });
        // 获取屏幕的宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        mFragments.add(new CourseOneFragment());
        mFragments.add(new CourseTwoFragment());
        mFragments.add(new CourseThreeFragment());

        mRadio01.setOnClickListener(this);
        mRadio02.setOnClickListener(this);
        mRadio03.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Requires init to have filled mFragments already, because the adapter is built over that
        // list.
        mAdapter = new TabAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive: from page 0, pages 1 and 2 both
        // lie within two positions, so no page is destroyed when tabs switch.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());

        // Returning true consumes every touch before the pager handles it, so swiping cannot
        // change pages and the tabs stay in step with the page shown.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    // 监听页卡切换
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

}
