/*
 * End-to-end Robolectric jobs for a teacher's courses, courseware and learning records, each
 * driven through the app's real screens and then checked against the server through HttpApi.
 * Server data is seeded directly with HttpApi calls whose AppRun.Answer replies are awaited. The
 * app is then driven by clicks found by visible text. Each test logs in through login(), which
 * first logs out, and the @After method logs out again, so no test depends on the login state
 * another test left. Rows are located with row(), which waits for the text to appear and climbs to
 * the list child. They are acted on with tap(), confirm() and toast().
 */
package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.evnolor.R;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.AnswerLessonActivity;
import com.tallelio.ui.activity.CourseDetailsActivity;
import com.tallelio.ui.activity.CoursewareActivity;
import com.tallelio.ui.activity.ImageDialogActivity;
import com.tallelio.ui.activity.LessonActivity;
import com.tallelio.ui.activity.MaterialHtmlActivity;
import com.tallelio.ui.activity.MaterialPdfActivity;
import com.tallelio.ui.activity.UserOrderedActivity;
import com.tallelio.ui.adapter.LearningRecordDetailsAdapter;
import com.tallelio.util.AppUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Courses, courseware and learning records, each job through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest extends AppRun.FreshProcess {

	/**
	 * Password shared by every account these tests register, so register and login must both use
	 * this constant.
	 */
	static final String PWD = "secret14";

	/** Leaves the app logged out (messaging too), as the next test may expect a fresh start. */
	@After
	public void logout() {
		// Guarded so a test that never logged in does not call logout on an empty session.
		if (AppContext.isLogin()) AppContext.getInstance().logout();
		AppRun.settle(100);
	}

	/** Opens one of the "我的" tab's rows on the main screen. */
	static Activity open(Activity main, int row) throws Exception {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		// Lets the tab switch take effect before its row is looked up and clicked.
		AppRun.settle(300);
		main.findViewById(row).performClick();
		// The row's click starts a new screen; AppRun.follow returns that started screen so the
		// caller can drive it.
		return AppRun.follow();
	}

	/** The page a pager screen shows now. */
	static View page(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		// Relies on the pager adapter's getItem handing back the fragment already on screen, so
		// getView is the laid-out page rather than a fresh, empty one.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** The list row that shows the text, once the list has it. */
	static View row(final View root, final String text) {
		// One-slot array because the lambda below cannot assign a local variable; it keeps the
		// match found by the last poll.
		final View[] found = new View[1];
		// Polls for up to 5000 ms, storing each attempt's result, so lists that load
		// asynchronously are given time to fill.
		AppRun.waitFor(() -> (found[0] = find(root, text)) != null, 5000);
		// On failure, the message lists every text under root, showing what the screen held
		// instead.
		assertTrue(text + " not in " + texts(root), found[0] != null);
		View v = found[0];
		while (!(v.getParent() instanceof AbsListView)) v = (View) v.getParent();
		return v;
	}

	/**
	 * Depth-first collection of every TextView's text, each node before its children. Unlike find,
	 * it includes hidden views, so failure messages show everything.
	 */
	static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Logs in through LoginActivity, first logging out whoever an earlier test left logged in. */
	Activity login(String tel, String pwd) throws Exception {
		// Logging out first means AppRun.login always starts from a logged-out app, whatever state
		// an earlier step left behind.
		logout();
		return AppRun.login(tel, pwd);
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given string, returning the
	 * first match in child order. Any view that is not VISIBLE is skipped together with its
	 * subtree, so hidden rows never match.
	 */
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
		// Uses the list's own position for the row, headers included, so the item-click listener
		// sees the same position a real tap would give.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Picks an item of the list dialog shown last. */
	static void pick(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	/** A learning-record draft for Lily, made as the chat makes it; returns its id. */
	static String draft(String teacher, String type, String title, String content) throws Exception {
		// The reply's record_id is the draft's id; callers join several of them with commas for
		// send_learning_record.
		AppRun.Answer made = new AppRun.Answer();
		HttpApi.address.create_draft(teacher, "2001", type, title, content, made);
		return made.await().obj().getString("record_id");
	}

	/** A photo as the camera or album leaves it on the device. */
	static File photo() throws Exception {
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// A real 8×8 JPEG at quality 90, so upload and decode paths get a valid image rather than
		// arbitrary bytes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		// Closed before returning, so every byte is flushed before the file is uploaded or handed
		// to the app.
		out.close();
		return f;
	}

	/** A voice clip uploaded as the chat uploads one; returns the answer a voice message holds. */
	static String voice() throws Exception {
		File f = File.createTempFile("voice", ".mp3");
		// Only a few text bytes behind an .mp3 name; the upload sees a file with content, not
		// playable audio.
		java.nio.file.Files.write(f.toPath(), "ID3 voice".getBytes("UTF-8"));
		// Filled by either callback; waitFor below ends as soon as it is non-null.
		final String[] body = new String[1];
		HttpApi.file.soundUpload(f, 3L, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String text) {
				body[0] = text;
			}

			@Override
			public void onFailure(int status, Header[] headers, String text, Throwable t) {
				// This marker is not JSON, so parsing it on the return line throws and the
				// caller's test fails on an upload error.
				body[0] = "upload failed " + status;
			}
		});
		AppRun.waitFor(() -> body[0] != null, 10000);
		// Parsing and re-serialising requires the reply to be a JSON object and returns it in
		// compact form, ready to be a draft's content.
		return new org.json.JSONObject(body[0]).toString();
	}

	/** A call to the messaging relay, as the student's app makes it. */
	static org.json.JSONObject relay(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form holds key/value pairs at even/odd indices, and only the values are URL-encoded; for
		// example ("uid", "2002") gives uid=2002. An odd count throws when the missing value is
		// read.
		for (int i = 0; i < form.length; i += 2) body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(java.net.URLEncoder.encode(form[i + 1], "UTF-8"));
		// The path is appended to API_URL as given, so callers pass it without a leading slash.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppConfig.API_URL + path).openConnection();
		// Enabling output makes HttpURLConnection send the form as a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The \A delimiter makes next() return the whole response as one token. The reply must be
		// one JSON object, and an empty body throws.
		return new org.json.JSONObject(new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/**
	 * Must follow the click that opened the dialog, since it acts on whichever dialog was shown
	 * last.
	 */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void toast(String text) {
		// Waits up to 5000 ms for the latest toast to equal the text. Callers reset ShadowToast
		// first when the same text may already be showing from an earlier step.
		assertTrue(text, AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void job1ManageRegularCourses() throws Exception {
		// The returned uid is the teacher id used both for seeding the course and for the final
		// server checks.
		String uid = AppRun.register("13140000001", PWD);
		HttpApi.course.publishCourse(null, uid, "商务英语入门", "199", "0", "8", "1", "{\"1\":\"口语\"}", "", "", "10", "0", "", "",
				"1", "files/a.jpg", "", "", "", "", "", "", "", "", new AppRun.Answer());
		Activity courses = open(login("13140000001", PWD), R.id.row_course);
		tap(row(page(courses), "商务英语入门"));
		Activity details = AppRun.follow();
		assertTrue(details instanceof CourseDetailsActivity);
		assertTrue(AppRun.texts(details).contains("商务英语入门"));
		// Off sale, deleted, restored, back on sale, then off sale, deleted and gone for good, each from the tab that lists it.
		int[][] steps = {{R.id.RadioButton_one, R.id.course_soldout}, {R.id.RadioButton_two, R.id.course_delete},
				{R.id.RadioButton_three, R.id.course_restore}, {R.id.RadioButton_two, R.id.course_putaway},
				{R.id.RadioButton_one, R.id.course_soldout}, {R.id.RadioButton_two, R.id.course_delete},
				{R.id.RadioButton_three, R.id.course_shiftdelete}};
		// done[i] is the toast expected after steps[i].
		String[] done = {"下架完成", "删除完成", "还原完成", "上架完成", "下架完成", "删除完成", "彻底删除完成"};
		for (int i = 0; i < steps.length; i++) {
			// Steps 0 and 4 show the same toast, as do steps 1 and 5, so without the reset the old
			// toast would satisfy the wait.
			ShadowToast.reset();
			// steps[i][0] selects the tab that lists the course in its current state.
			courses.findViewById(steps[i][0]).performClick();
			AppRun.settle(300);
			// The row is looked up again on each step because the tab's list reloads after every
			// action.
			row(page(courses), "商务英语入门").findViewById(steps[i][1]).performClick();
			// Steps 2 and 3, restore and put back on sale, act at once; every other step asks for
			// confirmation first.
			if (i != 2 && i != 3) confirm();
			toast(done[i]);
		}
		assertTrue(find(page(courses), "商务英语入门") == null);
		// All three list kinds on the server must be empty for this teacher once the course is
		// deleted for good.
		for (String tab : new String[]{"1", "2", "3"}) {
			AppRun.Answer left = new AppRun.Answer();
			HttpApi.course.courseList("1", uid, tab, 0, 15, left);
			assertEquals(0, left.await().arr().length());
		}
	}

	/** On a courseware screen, taps the platform's IELTS item and presses the title bar's action (保存 or 发送). */
	static void tickIelts(Activity ware) {
		ware.findViewById(R.id.RadioButton_two).performClick();
		AppRun.settle(300);
		// The select layout toggles the item's tick, so calling this twice leaves it unticked.
		row(page(ware), "IELTS Speaking Part 1.pdf").findViewById(R.id.select_layout).performClick();
		AppRun.settle(200);
		ware.findViewById(R.id.title_bar_right_imageview).performClick();
	}

	@Test
	public void job2PublishACourseAndEditIt() throws Exception {
		AppRun.register("13140000002", PWD);
		Activity courses = open(login("13140000002", PWD), R.id.row_course);
		courses.findViewById(R.id.title_bar_right_imageview).performClick();
		Activity form = AppRun.follow();
		// Ids are kept as strings so each can share an array with its text; they are parsed back
		// in the loop.
		String[][] fields = {{"" + R.id.edit_course_name, "新概念英语"}, {"" + R.id.edit_course_price, "299"},
				{"" + R.id.edit_class_time, "12"}, {"" + R.id.edit_class_size, "6"}};
		for (String[] f : fields) ((TextView) form.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
		form.findViewById(R.id.txt_language).performClick();
		// Picks the dialog item at the index "英语" has in AppContext.languageList, which presumes
		// the dialog lists languages in that order.
		pick(AppContext.languageList.indexOf("英语"));
		form.findViewById(R.id.txt_scope).performClick();
		Activity category = AppRun.follow();
		// Topic selection nests two screens: the category first, then a topic inside it.
		tap(row(category.getWindow().getDecorView(), "雅思"));
		Activity topics = AppRun.follow();
		row(topics.getWindow().getDecorView(), "雅思口语").findViewById(R.id.liner_layout).performClick();
		// The topic screen is confirmed before the category screen, innermost first, so each saves
		// back to the screen below it.
		topics.findViewById(R.id.title_bar_right_imageview).performClick();
		category.findViewById(R.id.title_bar_right_imageview).performClick();
		int[] texts = {R.id.txt_content, R.id.txt_fit_people};
		// The introduction and audience texts are each edited on their own screen and saved with
		// its title-bar action.
		for (int id : texts) {
			form.findViewById(id).performClick();
			Activity edit = AppRun.follow();
			((TextView) edit.findViewById(R.id.content_edit)).setText(id == R.id.txt_content ? "课文精讲" : "零基础成人");
			edit.findViewById(R.id.title_bar_right_imageview).performClick();
		}
		// A photo picked from the album, uploaded at once.
		form.findViewById(R.id.txt_course_image).performClick();
		Activity images = AppRun.follow();
		images.findViewById(R.id.add).performClick();
		// The second item of the image-source dialog is the album, per the comment above.
		pick(1);
		// Hands the picker's request back as answered, with the temp photo's Uri as the chosen
		// image.
		shadowOf(images).receiveResult(shadowOf(images).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo())));
		// Clears the picker intent so it is not taken as the next started screen later.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The upload has finished once the app holds exactly one course image URL.
		assertTrue(AppRun.waitFor(() -> AppContext.courseImageUrlList.size() == 1, 5000));
		images.findViewById(R.id.title_bar_right_imageview).performClick();
		form.findViewById(R.id.txt_courseware).performClick();
		// Ticks the platform IELTS item and saves it as the course's courseware.
		tickIelts(AppRun.follow());
		form.findViewById(R.id.title_bar_right_imageview).performClick();
		toast("提交成功，等待审核");
		// It lists as published; taken off sale it can be edited.
		courses.findViewById(R.id.RadioButton_two).performClick();
		courses.findViewById(R.id.RadioButton_one).performClick();
		row(page(courses), "新概念英语").findViewById(R.id.course_soldout).performClick();
		confirm();
		toast("下架完成");
		courses.findViewById(R.id.RadioButton_two).performClick();
		// The edit action is taken from tab two, where the course now sits after being taken off
		// sale.
		row(page(courses), "新概念英语").findViewById(R.id.course_edit).performClick();
		Activity edit = AppRun.follow();
		TextView name = (TextView) edit.findViewById(R.id.edit_course_name);
		// Waits for the edit form to be filled from the server before renaming, or the typed name
		// could be overwritten.
		assertTrue(AppRun.waitFor(() -> "新概念英语".equals(name.getText().toString()), 5000));
		name.setText("新概念英语二册");
		edit.findViewById(R.id.title_bar_right_imageview).performClick();
		toast("提交成功，等待审核");
		courses.findViewById(R.id.RadioButton_one).performClick();
		View published = row(page(courses), "新概念英语二册");
		// The 12 entered as class time is shown as 12分钟 on the published row.
		assertEquals("12分钟", ((TextView) published.findViewById(R.id.time)).getText().toString());
		AppRun.Answer list = new AppRun.Answer();
		HttpApi.course.courseList("1", AppContext.getUid(), "1", 0, 15, list);
		org.json.JSONObject held = list.await().arr().getJSONObject(0);
		// The server must hold courseware id p1, the chosen topic keyed by its id, and the two
		// texts from the edit screens.
		assertEquals("p1 {\"11\":\"雅思口语\"} 课文精讲 零基础成人", held.getString("course_ware") + " " + held.getString("teaching_scope")
				+ " " + held.getString("introduce") + " " + held.getString("for_people"));
		// The uploaded image's URL lies under the server's files path.
		assertTrue(held.getString("pic_url_1").startsWith(AppConfig.API_URL + "files/"));
	}

	@Test
	public void job3StudentsWhoOrderedACourseAndTheirProgress() throws Exception {
		// Uses a pre-existing account that already has this course and an ordering student.
		Activity courses = open(login("13800000000", "123456"), R.id.row_course);
		row(page(courses), "雅思口语精讲").findViewById(R.id.course_userordered).performClick();
		Activity ordered = AppRun.follow();
		assertTrue(ordered instanceof UserOrderedActivity);
		// The second tab of the ordered-students screen shows each student's progress.
		ordered.findViewById(R.id.RadioButton_two).performClick();
		View lily = row(page(ordered), "Lily");
		assertEquals("2/10分钟", ((TextView) lily.findViewById(R.id.time_long)).getText().toString());
	}

	@Test
	public void job4BrowsePreviewAndDeleteCourseware() throws Exception {
		Activity ware = open(login("13140000009", "123456"), R.id.row_courseware);
		// The failure message names whichever screen actually opened.
		assertTrue(String.valueOf(ware), ware instanceof CoursewareActivity);
		tap(row(page(ware), "Coco 的语法讲义.pdf"));
		Activity pdf = AppRun.follow();
		assertTrue(pdf instanceof MaterialPdfActivity);
		// The page indicator reads 1/1 once the one-page document has loaded.
		assertTrue(AppRun.waitFor(() -> "1/1".equals(((TextView) pdf.findViewById(R.id.txt_page)).getText().toString()), 5000));
		ware.findViewById(R.id.RadioButton_two).performClick();
		AppRun.settle(300);
		tap(row(page(ware), "HSK 1 词汇.html"));
		Activity html = AppRun.follow();
		assertTrue(html instanceof MaterialHtmlActivity);
		// The HTML item is loaded from the server's files path, not from a local copy.
		assertEquals(AppConfig.API_URL + "files/courseware-p2.html", shadowOf((android.webkit.WebView) html.findViewById(R.id.webview)).getLastLoadedUrl());
		ware.findViewById(R.id.RadioButton_one).performClick();
		AppRun.settle(300);
		// A long press on the row offers deletion behind a confirmation dialog.
		row(page(ware), "Coco 的语法讲义.pdf").performLongClick();
		confirm();
		toast("删除成功");
		AppRun.Answer left = new AppRun.Answer();
		HttpApi.address.courseware(AppContext.getUid(), null, "", "0", left);
		// The same courseware list, read through the API, must be empty afterwards.
		assertEquals(0, left.await().arr().length());
		assertTrue(find(page(ware), "Coco 的语法讲义.pdf") == null);
	}

	@Test
	public void job5SendCoursewareToAStudentFromAChat() throws Exception {
		String uid = AppRun.register("13140000005", PWD);
		AppRun.Answer asked = new AppRun.Answer();
		// The student's message is sent before the teacher logs in, so the chat list already has
		// the conversation.
		HttpApi.chat.createchat(RuntimeEnvironment.getApplication(), "2002", uid, 1001, AppUtil.buildTalkContent("Can I have the slides?"), asked);
		asked.await();
		Activity main = login("13140000005", PWD);
		// Courseware chosen for a new course earlier is not sent once unticked in the chat.
		open(main, R.id.row_course).findViewById(R.id.title_bar_right_imageview).performClick();
		AppRun.follow().findViewById(R.id.txt_courseware).performClick();
		tickIelts(AppRun.follow());
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		tap(row(main.getWindow().getDecorView(), "Tom"));
		Activity talk = AppRun.follow();
		talk.findViewById(R.id.keyboard_btn_more).performClick();
		talk.findViewById(R.id.keyboard_btn_courseware).performClick();
		Activity ware = AppRun.follow();
		// The course's courseware starts ticked; unticked, nothing is sent.
		tickIelts(ware);
		// With the only item unticked, sending is refused with this toast and the screen stays
		// open.
		toast("至少选择一项课件");
		// Ticking the item again makes the send go through.
		row(page(ware), "IELTS Speaking Part 1.pdf").findViewById(R.id.select_layout).performClick();
		AppRun.settle(200);
		ware.findViewById(R.id.title_bar_right_imageview).performClick();
		// The picker closes itself after a successful send.
		assertTrue(AppRun.waitFor(ware::isFinishing, 5000));
		// The chat shows the courseware by its title, without the file extension.
		row(talk.getWindow().getDecorView(), "IELTS Speaking Part 1");
		AppRun.Answer history = new AppRun.Answer();
		HttpApi.chat.history(talk, uid, "2002", 1, 0, 0, history);
		org.json.JSONArray chat = history.await().arr();
		// The sent courseware is the newest message in the history.
		org.json.JSONObject sent = chat.getJSONObject(chat.length() - 1);
		assertEquals(1007, sent.getInt("type"));
		// The message content is itself a JSON string whose id names the courseware.
		assertEquals("p1", new org.json.JSONObject(sent.getString("content")).getString("id"));
		// Tom's app gets it over messaging.
		org.json.JSONArray[] inbox = new org.json.JSONArray[1];
		// Polls the relay as the student until the inbox holds a message; any error counts as not
		// yet, until 5000 ms pass.
		assertTrue(AppRun.waitFor(() -> {
			try {
				return (inbox[0] = relay("im/poll", "uid", "2002").getJSONArray("data")).length() > 0;
			} catch (Exception e) {
				return false;
			}
		}, 5000));
		// The chat message is nested as a JSON string inside the relay's data, so its quotes
		// appear escaped.
		assertTrue(inbox[0].toString().contains("\\\"type\\\":1007"));
	}

	@Test
	public void job6BrowseLearningRecordsByStudentAndOpenOne() throws Exception {
		String uid = AppRun.register("13140000006", PWD);
		// Sent earlier: a word, a voice clip and a picture for Lily.
		AppRun.Answer upload = new AppRun.Answer();
		// The reply to the image upload becomes the content of the picture draft.
		HttpApi.file.imageUpload(RuntimeEnvironment.getApplication(), 8, 8, photo(), upload);
		// Draft ids are joined with commas in order: word, voice clip, picture.
		String ids = draft(uid, "1", "apple", "苹果") + "," + draft(uid, "8", "", voice()) + "," + draft(uid, "9", "", upload.await().obj().toString());
		AppRun.Answer sent = new AppRun.Answer();
		HttpApi.address.send_learning_record(uid, "2001", ids, sent);
		// obj() requires the send reply to be a JSON object before the screens are checked.
		sent.await().obj();
		Activity records = open(login("13140000006", PWD), R.id.row_learning_record);
		View lily = row(records.getWindow().getDecorView(), "Lily");
		// A tap on the list's header (position 0) opens nothing; Lily's row stays at position 1.
		AbsListView recordList = (AbsListView) lily.getParent();
		// Position 0 is the list's header.
		recordList.performItemClick(recordList.getChildAt(0), 0, 0);
		// No screen is started by the header tap.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		assertEquals(1, recordList.getPositionForView(lily));
		tap(lily);
		Activity details = AppRun.follow();
		View root = details.getWindow().getDecorView();
		row(root, "苹果");
		AbsListView list = (AbsListView) details.findViewById(R.id.listView);
		// The header makes the list wrap its adapter in a HeaderViewListAdapter, so it is
		// unwrapped to reach soundPlayer.
		LearningRecordDetailsAdapter adapter = (LearningRecordDetailsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View voice = null, picture = null;
		// Scans the rows on screen for the visible voice and picture views; rows of other kinds
		// hide them.
		for (int i = 0; i < list.getChildCount(); i++) {
			View c = list.getChildAt(i).findViewById(R.id.content_sound);
			if (c != null && c.getVisibility() == View.VISIBLE) voice = c;
			c = list.getChildAt(i).findViewById(R.id.content_image);
			if (c != null && c.getVisibility() == View.VISIBLE) picture = c;
		}
		// Gives every media source a 3000 ms duration and no preparation delay, so the shadow
		// player can prepare and play the clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		voice.performClick();
		assertTrue(AppRun.waitFor(adapter.soundPlayer::isPlaying, 5000));
		// The clip is also kept, so it plays from the device next time.
		File kept = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + adapter.soundPlayer.getPlayName());
		assertTrue(AppRun.waitFor(() -> kept.length() > 0, 5000));
		picture.performClick();
		assertTrue(AppRun.follow() instanceof ImageDialogActivity);
	}

	@Test
	public void job7ReviewEditAndSendLearningRecordDrafts() throws Exception {
		AppRun.Answer asked = new AppRun.Answer();
		// The student's question is in the chat before the teacher opens it.
		HttpApi.chat.createchat(RuntimeEnvironment.getApplication(), "2001", "1914", 1001, AppUtil.buildTalkContent("How do you say 苹果?"), asked);
		asked.await();
		Activity main = login("13140000009", "123456");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		tap(row(main.getWindow().getDecorView(), "Lily"));
		Activity talk = AppRun.follow();
		// The certified teacher adds the student's question to the drafts, three times.
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			View add = row(talk.getWindow().getDecorView(), "How do you say 苹果?").findViewById(R.id.chat_add);
			assertEquals(View.VISIBLE, add.getVisibility());
			add.performClick();
			toast("已加入学习记录");
		}
		// Lily invites the teacher to a lesson; in it, the notes button shows the drafts: one is edited, one deleted.
		org.json.JSONObject invite = new org.json.JSONObject().put("purchase_no", "0").put("send_role", "0").put("expire_time", 60);
		AppRun.Answer chat = new AppRun.Answer();
		HttpApi.chat.createchat(talk, "2001", "1914", 1008, invite.toString(), chat);
		invite.put("chat_id", chat.await().obj().getString("chat_id"));
		// Relays a type-1008 message carrying the invite from the student, as the student's app
		// would, which makes the teacher's app open the incoming-lesson screen.
		relay("im/send", "from", "2001", "to", "1914", "content", new org.json.JSONObject().put("type", 1008).put("send_id", "2001")
				.put("send_name", "Lily").put("target_id", "1914").put("content", invite.toString()).put("create_date", System.currentTimeMillis()).toString());
		// Waits until the relayed invite has started a screen before following it.
		AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		Activity answer = AppRun.follow();
		assertTrue(answer instanceof AnswerLessonActivity);
		answer.findViewById(R.id.btn_answer).performClick();
		AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		Activity lesson = AppRun.follow();
		assertTrue(lesson instanceof LessonActivity);
		lesson.findViewById(R.id.keyboard_btn_note).performClick();
		Activity notes = AppRun.follow();
		AbsListView list = (AbsListView) notes.findViewById(R.id.listview);
		// One row for each of the three drafts added above.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 3, 5000));
		list.getChildAt(0).findViewById(R.id.record_edit).performClick();
		Activity edit = AppRun.follow();
		((TextView) edit.findViewById(R.id.one_textView)).setText("apple");
		edit.findViewById(R.id.title_bar_right_imageview).performClick();
		toast("保存成功");
		// Deletes whichever draft is in the second row at that moment.
		list.getChildAt(1).findViewById(R.id.record_delete).performClick();
		toast("删除成功");
		// Reopening the notes reloads them from the server: two drafts, one of them with the
		// edited text.
		lesson.findViewById(R.id.keyboard_btn_note).performClick();
		notes = AppRun.follow();
		row(notes.getWindow().getDecorView(), "apple");
		assertEquals(2, ((AbsListView) notes.findViewById(R.id.listview)).getCount());
		notes.findViewById(R.id.title_bar_right_imageview).performClick();
		toast("发送成功");
		assertTrue(AppRun.waitFor(notes::isFinishing, 5000));
		// The chat shows the notice; its button shows the sent record with both items.
		row(talk.getWindow().getDecorView(), "Coco发布了学习记录").findViewById(R.id.chat_item_show_btn).performClick();
		Activity sent = AppRun.follow();
		row(sent.getWindow().getDecorView(), "apple");
		assertEquals(2, ((AbsListView) sent.findViewById(R.id.listview)).getCount());
		assertEquals(View.GONE, sent.findViewById(R.id.title_bar_right_imageview).getVisibility());
	}
}
