package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallelio.ui.circle.CircleTabFragment;
import com.tallelio.ui.widget.LoadMoreListView;
import org.json.JSONObject;

import com.evnolor.R;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.circle.MainCircleFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	private static int accounts;

	@BeforeClass
	public static void backend() {
		AppRun.backend();
	}

	/** A new account: its phone number and uid. */
	private static String[] account() throws Exception {
		String tel = String.format("1315%07d", ++accounts);
		return new String[]{tel, AppRun.register(tel, "secret1")};
	}

	private static String post(String uid, String title, String theme) throws Exception {
		AppRun.Answer a = new AppRun.Answer();
		HttpApi.circle.Newpublish(RuntimeEnvironment.getApplication(), uid, title, "text of " + title, "", 0, "", "", "", "", "", "", "", "", "", "",
				theme, a);
		return a.await().obj().getString("topic_id");
	}

	/** Logs in and opens the 圈子 tab by tapping it; returns the main screen. */
	private static Activity circleTab(String tel) throws Exception {
		Activity main = AppRun.login(tel, "secret1");
		assertTrue(main instanceof ServiceMainActivity);
		AppRun.settle(500);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		AppRun.settle(800);
		return main;
	}

	/** The list of the circle page now shown. */
	private static LoadMoreListView feed(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
			if (f instanceof CircleTabFragment && f.getUserVisibleHint() && f.isResumed()) return (LoadMoreListView) f.getView().findViewById(R.id.listView);
		throw new AssertionError("no circle page shown");
	}

	private static Fragment fragmentOf(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
			if (f instanceof CircleTabFragment && f.getUserVisibleHint() && f.isResumed()) return f;
		throw new AssertionError("no circle page shown");
	}

	private static String row(ListView list, int i) {
		return ((JSONObject) list.getAdapter().getItem(i)).optString("title");
	}

	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static void scrollToEnd(LoadMoreListView list) {
		list.setSelection(list.getCount() - 1);
		AppRun.settle(100);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.settle(800);
	}

	@Test
	public void browsePostsByThemeWithPagingRefreshAndTheNewPostDot() throws Exception {
		String[] author = account(), reader = account();
		post(author[1], "Life post", "2");
		for (int i = 1; i <= 16; i++) post(author[1], "Theme one post " + i, "1");
		Activity main = AppRun.login(reader[0], "secret1");
		AppRun.settle(800);
		View circleTab = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3);
		View dot = circleTab.findViewById(R.id.newnotice);
		assertEquals(View.VISIBLE, dot.getVisibility());
		circleTab.performClick();
		AppRun.settle(800);
		assertEquals(View.INVISIBLE, dot.getVisibility());
		AppRun.waitFor(() -> feed(main).getCount() > 0, 5000);
		LoadMoreListView all = feed(main);
		assertEquals(15, all.getCount());
		assertEquals("Theme one post 16", row(all, 0));
		scrollToEnd(all);
		assertEquals(17, all.getCount());
		assertEquals("Life post", row(all, 16));

		withText(main.getWindow().getDecorView(), "学习交流").performClick();
		AppRun.settle(800);
		LoadMoreListView theme = feed(main);
		assertEquals(15, theme.getCount());
		scrollToEnd(theme);
		assertEquals(16, theme.getCount());
		assertEquals("Theme one post 1", row(theme, 15));

		post(author[1], "Fresh post", "1");
		((SwipeRefreshLayout.OnRefreshListener) fragmentOf(main)).onRefresh();
		AppRun.settle(800);
		assertEquals(15, theme.getCount());
		assertEquals("Fresh post", row(theme, 0));
	}
}
