/*
 * Shows two pages of circle notifications, comments and likes, in a ViewPager, with two radio
 * buttons acting as tabs. Tapping a tab moves the pager, and swiping reports back through
 * TabOnPageChangeListener. Both paths check the selected button and give it color1 while the other
 * gets color4. The two pages are created once in initViews and handed to the adapter.
 */
package com.tallelio.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.OrderAdapter;
import com.tallelio.ui.fragment.CommentFragment;
import com.tallelio.ui.fragment.LikeFragment;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class CircleNotificationActivity extends BaseActivity implements
		View.OnClickListener {
	@Bind(R.id.flow)
	View flow;
	/**
	 * List order sets page index: 0 is CommentFragment and 1 is LikeFragment, matching
	 * RadioButton_one and RadioButton_two.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	@Bind(R.id.RadioButton_one)
	RadioButton mRadio01;
	@Bind(R.id.RadioButton_two)
	RadioButton mRadio02;
    @Bind(R.id.viewpager)
    ViewPager viewPager;
    private OrderAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.circle_notification_activity_layout;
	}

	@Override
	protected void initView() {
		super.initView();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void initViews() {
		mRadio01.setOnClickListener(this);
		mRadio02.setOnClickListener(this);
		// The flow view is hidden whenever this screen opens.
		flow.setVisibility(View.GONE);
        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        View view = findViewById(R.id.container);
        initActionBar(view,"圈子通知","");
        // Hides the right-hand image of the title bar that initActionBar set up, leaving only the
        // title shown.
        view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE) ;
		mFragments.add(new CommentFragment());
		mFragments.add(new LikeFragment());
        mAdapter = new OrderAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mAdapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RadioButton_one:
            // When the page actually changes, setCurrentItem also fires onPageSelected, which
            // applies the same checked state and colors again.
            viewPager.setCurrentItem(0);
			mRadio01.setChecked(true);
			mRadio02.setChecked(false);
            mRadio01.setTextColor(getResources().getColor(R.color.color1));
            mRadio02.setTextColor(getResources().getColor(R.color.color4));
			break;
		case R.id.RadioButton_two:
			mRadio01.setChecked(false);
			mRadio02.setChecked(true);
            viewPager.setCurrentItem(1);
            mRadio02.setTextColor(getResources().getColor(R.color.color1));
            mRadio01.setTextColor(getResources().getColor(R.color.color4));
			break;
		default:
			break;
		}
	}


    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Only indexes 0 and 1 update the tabs; any other index leaves them unchanged.
         */
        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    mRadio01.setChecked(true);
                    mRadio02.setChecked(false);
                    mRadio01.setTextColor(getResources().getColor(R.color.color1));
                    mRadio02.setTextColor(getResources().getColor(R.color.color4));
                    break;
                case 1:
                    mRadio01.setChecked(false);
                    mRadio02.setChecked(true);
                    mRadio02.setTextColor(getResources().getColor(R.color.color1));
                    mRadio01.setTextColor(getResources().getColor(R.color.color4));
                    break;
                default:
                    break;
            }
        }
    }
}
