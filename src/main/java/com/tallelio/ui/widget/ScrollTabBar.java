/*
 * Shows a sideways-scrolling row of text tabs with a fixed "+" button after it. addTab and
 * removeTab change the row and report each view to the listener. A tap on a tab stores its index
 * through selectedTab and then tells the listener. updateView recolors all tabs from that stored
 * index and scrolls the chosen tab to the middle.
 */
package com.tallelio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnolor.R;

/**
 * A row of named tabs that scrolls sideways, with a "more" button at its end. Tapping a tab
 * selects it and asks the listener to show that page; selectedTab follows the page from outside.
 */
public class ScrollTabBar extends LinearLayout {

	private final LinearLayout tabLayout;
	private final HorizontalScrollView scrollView;
	private ScrollTabBarListener listener;
	private int selected = 0;

	public ScrollTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		scrollView.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Width 0 with weight 1 gives the scroll view only the space the "+" button leaves, so the
		// button always stays on screen.
		addView(scrollView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		TextView more = new TextView(context);
		more.setText("+");
		more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		more.setGravity(Gravity.CENTER);
		more.setPadding(dip(12), 0, dip(12), 0);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCLickMore(ScrollTabBar.this, v);
				}
			}
		});
		addView(more, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private int dip(float dp) {
		// The result is truncated, e.g. 12 dp at density 1.5 gives 18 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void setScrollTabBarListener(ScrollTabBarListener listener) {
		this.listener = listener;
	}

	public int getTabCount() {
		return tabLayout.getChildCount();
	}

	public void addTab(String name) {
		TextView tab = new TextView(getContext());
		tab.setText(name);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(dip(12), 0, dip(12), 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at tap time, so it matches the tab's current place in the
				// row.
				int position = tabLayout.indexOfChild(v);
				selectedTab(position);
				if (listener != null) {
					listener.onSelectTab(ScrollTabBar.this, v, position);
					listener.onSelectViewPager(position);
				}
			}
		});
		tabLayout.addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.addTab(this, tab);
		}
	}

	/** Removes every tab. */
	public void removeTab() {
		// Always removes child 0 until the row is empty; the selected index is left as it was.
		while (tabLayout.getChildCount() > 0) {
			View tab = tabLayout.getChildAt(0);
			tabLayout.removeViewAt(0);
			if (listener != null) {
				listener.removeTab(this, tab);
			}
		}
	}

	/** Marks the tab at position as selected and scrolls it into view. */
	public void selectedTab(int position) {
		// A repeated position returns early, so after rebuilding the tabs the caller must call
		// updateView directly to recolor them.
		if (position == selected) {
			return;
		}
		selected = position;
		updateView();
	}

	/** Redraws the tabs for the current selection, e.g. after they were rebuilt. */
	public void updateView() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == selected ? R.color.color1 : R.color.color4));
		}
		final View tab = tabLayout.getChildAt(selected);
		// getChildAt gives null when the selected index is outside the row, e.g. with no tabs, and
		// then nothing scrolls.
		if (tab != null) {
			// Posted so the layout has measured both widths before the offset is computed.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					// Centers the tab: left 400, width 100 and a 300 px view give 400 - (300 -
					// 100) / 2 = 300, leaving 100 px on each side.
					scrollView.smoothScrollTo(tab.getLeft() - (scrollView.getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	public interface ScrollTabBarListener {
		void onSelectTab(ScrollTabBar tabBar, View tabView, int position);

		void addTab(ScrollTabBar tabBar, View tabView);

		void removeTab(ScrollTabBar tabBar, View tabView);

		void onCLickMore(ScrollTabBar tabBar, View view);

		void onSelectViewPager(int pos);
	}
}
