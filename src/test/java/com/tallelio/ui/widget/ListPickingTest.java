/*
 * Drives LoadMoreListView and PickerView directly, with scroll-state calls and synthetic touch
 * events, inside a Robolectric activity. The list test expects loadMore only when scrolling stops
 * at the last row, and only once until onLoadComplete is called. The picker test expects a tap to
 * report nothing and a drag of whole rows to move the selection that many entries.
 */
package com.tallelio.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.tallelio.ui.view.PickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Paging of the lists and the picker of the choose-one popups. */
@RunWith(RobolectricTestRunner.class)
public class ListPickingTest {

	@Test
	public void listAsksForTheNextPageOnceAtTheBottomUntilTheLoadCompletes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadMoreListView listView = new LoadMoreListView(activity);
		FrameLayout root = new FrameLayout(activity);
		// A 400px height stops the 60 rows from all fitting, so the list does not start at its
		// bottom.
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
		activity.setContentView(root);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			rows.add("row " + i);
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final int[] asked = {0};
		listView.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				asked[0]++;
			}
		});
		// Idling the main looper lets layout run, so the list knows which rows are visible before
		// any scroll state is sent.
		shadowOf(Looper.getMainLooper()).idle();

		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("not at the bottom yet", 0, asked[0]);

		listView.setSelection(59);
		shadowOf(Looper.getMainLooper()).idle();
		// Two idle states at the bottom give only one call, because the first load is still
		// pending.
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, asked[0]);

		// onLoadComplete ends the pending load, so the next idle state at the bottom asks again
		// and the count reaches 2.
		listView.onLoadComplete();
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, asked[0]);

		listView.onLoadComplete();
		// With the listener cleared, an idle state at the bottom must neither call anything nor
		// fail.
		listView.setLoadMoreListen(null);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, asked[0]);
	}

	@Test
	public void pickerReportsTheEntryDraggedToOnlyAfterADrag() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PickerView picker = new PickerView(activity);
		activity.setContentView(picker);
		picker.setData(Arrays.asList("1年", "2年", "3年", "4年"));
		final List<String> told = new ArrayList<String>();
		picker.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				told.add(text);
			}
		});
		assertEquals("1年", picker.getSelctedName());

		// A zero distance sends only DOWN and UP, which is a tap.
		drag(picker, 0);
		assertEquals("a tap selects nothing", 0, told.size());

		// one row of the wheel: 2.2 times its 18sp text
		float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				activity.getResources().getDisplayMetrics()) * 2.2f;
		// An upward drag of two rows moves the selection from index 0 to index 2 and reports "3年"
		// once.
		drag(picker, -2 * row);
		assertEquals(Arrays.asList("3年"), told);
		assertEquals("3年", picker.getSelctedName());

		// A downward drag of ten rows from index 2 ends on "1年" and is reported as a second
		// selection.
		drag(picker, 10 * row);
		assertEquals("1年", picker.getSelctedName());
		assertEquals(Arrays.asList("3年", "1年"), told);
	}

	/**
	 * Sends DOWN at y=200, then MOVE at half and at full distance, then UP at the final point, 10
	 * ms apart and all at x=50. A dy of 0 skips both moves.
	 */
	private static void drag(PickerView view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		if (dy != 0) {
			view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200 + dy / 2, 0));
			view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
		}
		view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
	}
}
