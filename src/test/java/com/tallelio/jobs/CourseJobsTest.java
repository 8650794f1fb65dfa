package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evnolor.R;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.CourseDetailsActivity;
import com.tallelio.ui.activity.CoursewareActivity;
import com.tallelio.ui.activity.MaterialHtmlActivity;
import com.tallelio.ui.activity.MaterialPdfActivity;
import com.tallelio.ui.activity.UserOrderedActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Issue 14: courses, courseware and learning records, each job through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

	@BeforeClass
	public static void backend() {
		AppRun.backend();
	}

	/** Leaves the app logged out, as the next test class may expect a fresh start. */
	@After
	public void logout() {
		if (AppContext.isLogin()) AppContext.getInstance().logout();
	}

	/** Opens one of the "我的" tab's rows on the main screen. */
	static Activity open(Activity main, int row) throws Exception {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		AppRun.settle(300);
		main.findViewById(row).performClick();
		return AppRun.follow();
	}

	/** The page a pager screen shows now. */
	static View page(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** The list row that shows the text, once the list has it. */
	static View row(final View root, final String text) {
		final View[] found = new View[1];
		AppRun.waitFor(() -> (found[0] = find(root, text)) != null, 5000);
		assertTrue(text + " not in " + texts(root), found[0] != null);
		View v = found[0];
		while (!(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
		return v;
	}

	static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Logs in through LoginActivity, first logging out whoever an earlier test left logged in. */
	static Activity login(String tel, String pwd) throws Exception {
		if (AppContext.isLogin()) AppContext.getInstance().logout();
		return AppRun.login(tel, pwd);
	}

	static View find(View v, String text) {
		if (v == null || v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	static void tap(View row) {
		AbsListView list = (AbsListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void toast(String text) {
		assertTrue(text, AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void job1ManageRegularCourses() throws Exception {
		String uid = AppRun.register("13140000001", "secret14");
		HttpApi.course.publishCourse(null, uid, "商务英语入门", "199", "0", "8", "1", "{\"1\":\"口语\"}", "", "", "10", "0", "", "",
				"1", "files/a.jpg", "", "", "", "", "", "", "", "", new AppRun.Answer());
		Activity courses = open(login("13140000001", "secret14"), R.id.row_course);
		tap(row(page(courses), "商务英语入门"));
		Activity details = AppRun.follow();
		assertTrue(details instanceof CourseDetailsActivity);
		assertTrue(AppRun.texts(details).contains("商务英语入门"));
		// Off sale, deleted, restored, back on sale, each from the tab that lists it.
		int[][] steps = {{R.id.RadioButton_one, R.id.course_soldout}, {R.id.RadioButton_two, R.id.course_delete},
				{R.id.RadioButton_three, R.id.course_restore}, {R.id.RadioButton_two, R.id.course_putaway}};
		String[] done = {"下架完成", "删除完成", "还原完成", "上架完成"};
		for (int i = 0; i < steps.length; i++) {
			courses.findViewById(steps[i][0]).performClick();
			AppRun.settle(300);
			row(page(courses), "商务英语入门").findViewById(steps[i][1]).performClick();
			if (i < 2) confirm();
			toast(done[i]);
		}
		courses.findViewById(R.id.RadioButton_one).performClick();
		row(page(courses), "商务英语入门");
	}

	@Test
	public void job3StudentsWhoOrderedACourseAndTheirProgress() throws Exception {
		Activity courses = open(login("13800000000", "123456"), R.id.row_course);
		row(page(courses), "雅思口语精讲").findViewById(R.id.course_userordered).performClick();
		Activity ordered = AppRun.follow();
		assertTrue(ordered instanceof UserOrderedActivity);
		ordered.findViewById(R.id.RadioButton_two).performClick();
		View lily = row(page(ordered), "Lily");
		assertEquals("2/10分钟", ((TextView) lily.findViewById(R.id.time_long)).getText().toString());
	}

	@Test
	public void job4BrowsePreviewAndDeleteCourseware() throws Exception {
		login("13140000009", "123456");
		// No screen of the app opens the browse mode; it is started as the app would start it.
		Activity ware = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), CoursewareActivity.class));
		tap(row(page(ware), "Coco 的语法讲义.pdf"));
		Activity pdf = AppRun.follow();
		assertTrue(pdf instanceof MaterialPdfActivity);
		assertTrue(AppRun.waitFor(() -> "1/1".equals(((TextView) pdf.findViewById(R.id.txt_page)).getText().toString()), 5000));
		ware.findViewById(R.id.RadioButton_two).performClick();
		AppRun.settle(300);
		tap(row(page(ware), "HSK 1 词汇.html"));
		Activity html = AppRun.follow();
		assertTrue(html instanceof MaterialHtmlActivity);
		assertEquals(AppConfig.API_URL + "files/courseware-p2.html", shadowOf((android.webkit.WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
		ware.findViewById(R.id.RadioButton_one).performClick();
		AppRun.settle(300);
		row(page(ware), "Coco 的语法讲义.pdf").performLongClick();
		confirm();
		toast("删除成功");
		AppRun.Answer left = new AppRun.Answer();
		HttpApi.address.courseware(AppContext.getUid(), null, "", "0", left);
		assertEquals(0, left.await().arr().length());
		assertTrue(find(page(ware), "Coco 的语法讲义.pdf") == null);
	}
}
