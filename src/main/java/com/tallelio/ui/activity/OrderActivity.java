/*
 * Order list screen with two swipeable pages, lessons first and translations second, each with a
 * radio tab above it. A tab click moves the ViewPager and restyles both tabs. A swipe reaches
 * onPageSelected, which applies the same checked state and colours, so the tabs match the page
 * either way. color1 marks the active tab and color4 the inactive one.
 */
package com.tallelio.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;

import com.tallelio.base.BaseActivity;
import com.tallelio.ui.adapter.OrderAdapter;
import com.tallelio.ui.fragment.LessonFragment;
import com.tallelio.ui.fragment.TranslationFragment;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener{
	@Bind(R.id.RadioButton_one)
	RadioButton mRadio01;
	@Bind(R.id.RadioButton_two)
	RadioButton mRadio02;
	@Bind(R.id.viewpager)
	ViewPager viewPager;
   @Bind(R.id.flow)
    View flow;

	private int screenWidth;
	private OrderAdapter mAdapter;
	/**
	 * List position is the page index: 0 is LessonFragment and 1 is TranslationFragment, which the
	 * tab handlers rely on.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_order;
	}
	
	@Override
	protected void initView() {
		super.initView();
		this.initViews();
		this.initEvent();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void initViews() {
		mRadio01.setOnClickListener(this);
		mRadio02.setOnClickListener(this);
        flow.setVisibility(View.GONE);
		
		View view = findViewById(R.id.container);
		initActionBar(view, "我的订单", "");
		// Hides the title bar's right image, which this screen does not use.
		view.findViewById(R.id.title_bar_right_imageview).setVisibility(View.GONE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		
		mFragments.add(new LessonFragment());
		mFragments.add(new TranslationFragment());
		mAdapter = new OrderAdapter(getSupportFragmentManager(),mFragments);
		// Handles only the two tab ids; each case checks one tab, unchecks the other and sets the
		// active and inactive colours.
		viewPager.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RadioButton_one:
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
	  private void initEvent() {
	        viewPager.setOnPageChangeListener(new TabOnPageChangeListener());
	    }
	 
	   /**
	    * Only page selection is handled; scroll events are ignored. Positions other than 0 and 1
	    * change nothing.
	    */
	   public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
	 
	        @Override
	        public void onPageScrollStateChanged(int state) {
	 
	        }
	 
	        @Override
	        public void onPageScrolled(int position, float positionOffset,
	                int positionOffsetPixels) {
	 

	        }
	 
	 
	        @Override
	        public void onPageSelected(int position) {
	            switch (position) {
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
	 
	            }
	        }
	 
	    }
}
