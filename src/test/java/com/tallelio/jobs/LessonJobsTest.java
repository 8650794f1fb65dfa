package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.activeandroid.query.Select;
import com.evnolor.R;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.CallLessonActivity;
import com.tallelio.ui.activity.EvaluateDialogActivity;
import com.tallelio.ui.activity.SelectTranslateActivity;
import com.tallelio.ui.activity.SignInDialogActivity;
import com.tallelio.ui.activity.LiveManagementActivity;
import com.tallelio.ui.activity.LivePublicationActivity;
import com.tallelio.ui.activity.UserBoughtActivity;
import com.tallelio.ui.fragment.LiveOneFragment;
import com.tallelio.ui.fragment.LiveThreeFragment;
import com.tallelio.ui.fragment.LiveTwoFragment;
import com.tallelio.ui.activity.AppointmentWarningActivity;
import com.tallelio.ui.activity.StudentInfoActivity;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.ui.activity.TimeTableActivity;
import com.tallelio.db.DateEntity;
import com.tallelio.util.AppUtil;
import com.tallelio.db.MessageModel;
import com.tallelio.ui.activity.AnswerLessonActivity;
import com.tallelio.ui.activity.LessonActivity;
import com.yuntongxun.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonJobsTest extends AppRun.FreshProcess {

	static final String LILY = "2001";
	/** A seeded teacher with a live course that Lily bought and booked. */
	static final String BEN = "13139000001";
	String lessonId;

	/** What other tests sent the student and nobody read is not this test's. */
	@Before
	public void emptyInbox() throws Exception {
		relay("im/poll", "uid", LILY);
	}

	/** The teacher logs out, so the next test finds the app as it was (the stored login outlives a test). */
	@After
	public void logOut() {
		AppContext.getInstance().logout();
	}

	@Test
	public void studentInvitationIsDeclinedTimesOutAndIsAccepted() throws Exception {
		String teacher = teacher("13130000001");
		// Declined: the student hears 1015 and the invitation is expired.
		Activity answer = invited(teacher);
		assertTrue(AppRun.texts(answer).toString(), AppRun.texts(answer).contains("Lily"));
		answer.findViewById(R.id.btn_cancel).performClick();
		assertTrue(answer.isFinishing());
		assertEquals(1015, fromTeacher(LILY).get(0).getInt("type"));
		assertEquals(0, new JSONObject(lastInvite().content).getInt("expire_time"));
		// Left unanswered, the countdown runs out with the same answer.
		answer = invited(teacher);
		set(answer, "time", 2);
		assertTrue(AppRun.waitFor(answer::isFinishing, 5000));
		assertEquals(1015, fromTeacher(LILY).get(0).getInt("type"));
		assertEquals(0, new JSONObject(lastInvite().content).getInt("expire_time"));
		// Accepted: the lesson begins on the server and the lesson screen opens with its timer running.
		answer = invited(teacher);
		answer.findViewById(R.id.btn_answer).performClick();
		AppRun.waitFor(answer::isFinishing, 5000);
		Activity lesson = AppRun.follow();
		assertTrue(lesson instanceof LessonActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).toString().contains("上课时间：00:00:0"), 5000));
	}

	@Test
	public void ownInvitationWaitsForTheStudentWhoRefusesThenAccepts() throws Exception {
		String teacher = teacher("13130000002");
		// Sent from the teacher's computer: the phone shows the call; the student refuses.
		Activity call = calling(teacher);
		assertTrue(AppRun.texts(call).toString(), AppRun.texts(call).contains("Lily"));
		send(LILY, teacher, 1015, "失效");
		assertTrue(AppRun.waitFor(call::isFinishing, 5000));
		assertEquals("拒绝了上课邀请", ShadowToast.getTextOfLatestToast());
		// Again; this time the student's app accepts, which begins the lesson on the server.
		call = calling(teacher);
		HttpApi.lesson.begin(call, teacher, LILY, "", null, new AppRun.Answer());
		assertTrue(AppRun.waitFor(call::isFinishing, 5000));
		assertTrue(AppRun.follow() instanceof LessonActivity);
	}

	@Test
	public void teachingByChatSendsTextPictureAndVoiceAndWithdraws() throws Exception {
		String teacher = teacher("13130000003");
		LessonActivity lesson = lesson(teacher);
		// Text goes to the server and on to the student.
		typeAndSend(lesson, "good morning");
		assertTrue(fromTeacher(LILY).get(0).getString("content").contains("good morning"));
		// The student's answer shows in the lesson.
		send(LILY, teacher, 1001, AppUtil.buildTalkContent("hello teacher"));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).contains("hello teacher"), 5000));
		// A picture picked from the album and cropped is uploaded and sent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picked = png();
		lesson.findViewById(R.id.keyboard_btn_photo).performClick();
		ShadowActivity screen = shadowOf((Activity) lesson);
		Intent pick = screen.getNextStartedActivityForResult().intent;
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		Files.copy(picked.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
		JSONObject image = fromTeacher(LILY, 1002);
		assertEquals(1002, image.getInt("type"));
		assertTrue(new JSONObject(image.getString("content")).getJSONObject("data").getString("relative_url").contains("/files/"));
		// A voice clip held for over a second is uploaded and sent.
		View record = lesson.findViewById(R.id.keyboard_btn_record);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppRun.settle(1300);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		JSONObject voice = fromTeacher(LILY, 1003);
		assertEquals(1003, voice.getInt("type"));
		assertTrue(new JSONObject(voice.getString("content")).getString("url").startsWith("http://media-host.example/files/"));
		// With the server unreachable the text fails; resent, it goes through.
		String api = AppConfig.API_URL;
		AppConfig.API_URL = api + "files/down/";
		try {
			typeAndSend(lesson, "see you");
		} finally {
			AppConfig.API_URL = api;
		}
		View failed = row(lesson, "see you");
		assertEquals(View.VISIBLE, failed.findViewById(R.id.chat_item_fail).getVisibility());
		failed.findViewById(R.id.chat_item_fail).performClick();
		assertTrue(fromTeacher(LILY).get(0).getString("content").contains("see you"));
		// Withdrawn within the minute: it leaves the lesson and the student is told.
		row(lesson, "see you").findViewById(R.id.chat_item_layout_content).performLongClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_withdraw).performClick();
		assertEquals(1029, fromTeacher(LILY).get(0).getInt("type"));
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(lesson).contains("see you"), 3000));
		// The lesson clock has been running all along.
		assertTrue(((TextView) lesson.findViewById(R.id.bar_txt_time)).getText().toString().startsWith("上课时间：00:00:"));
	}

	@Test
	public void translatesInputMessagesAndPickedWords() throws Exception {
		String teacher = teacher("13130000004");
		LessonActivity lesson = lesson(teacher);
		// The typed Chinese becomes English in the input box.
		EditText input = (EditText) lesson.findViewById(R.id.keyboard_edit_text);
		input.setText("你好");
		lesson.findViewById(R.id.keyboard_btn_translate).performClick();
		assertTrue(AppRun.waitFor(() -> input.getText().toString().equals("hello"), 5000));
		// The student's English message is shown with its translation under it.
		send(LILY, teacher, 1001, AppUtil.buildTalkContent("good teacher"));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).contains("good teacher"), 5000));
		row(lesson, "good teacher").findViewById(R.id.chat_item_layout_content).performLongClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.btn_translate).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).contains("好老师"), 5000));
		// Picked words alone are translated on their own screen.
		menu.findViewById(R.id.btn_sel_translate).performClick();
		Activity pick = AppRun.follow();
		assertTrue(pick instanceof SelectTranslateActivity);
		ViewGroup words = (ViewGroup) pick.findViewById(R.id.word_layout);
		assertEquals(2, words.getChildCount());
		words.getChildAt(1).performClick();
		pick.findViewById(R.id.title_bar_right_imageview).performClick();
		assertTrue(AppRun.waitFor(() -> "老师".equals(((TextView) pick.findViewById(R.id.txt_result)).getText().toString()), 5000));
	}

	@Test
	public void showsAPdfMaterialBesideTheChat() throws Exception {
		LessonActivity lesson = lesson(teacher("13130000005"));
		lesson.findViewById(R.id.btn_open_pef).performClick();
		ShadowActivity screen = shadowOf((Activity) lesson);
		Intent open = screen.getNextStartedActivityForResult().intent;
		Activity library = AppRun.start(open);
		ListView list = (ListView) library.findViewById(R.id.listView);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(library).contains("IELTS Speaking Part 1"), 5000));
		View item = row(list, "IELTS Speaking Part 1");
		int at = list.getPositionForView(item);
		list.performItemClick(item, at, at);
		assertTrue(library.isFinishing());
		screen.receiveResult(open, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
		// The PDF is downloaded and shown page by page beside the chat.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).toString().matches(".*\\b1/[1-9]\\d*\\b.*"), 5000));
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.pdf_content).getVisibility());
	}

	@Test
	public void endingALessonClosesItAndAsksForARating() throws Exception {
		String teacher = teacher("13130000006");
		// The teacher ends it: the server ends the lesson and its notice asks for a rating.
		LessonActivity lesson = lesson(teacher);
		lesson.findViewById(R.id.bar_btn_stop).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(lesson::isFinishing, 5000));
		Activity rate = opened(EvaluateDialogActivity.class);
		assertTrue(AppRun.texts(rate).contains("1对1"));
		// The student ends the next one: the lesson screen closes and the rating is asked for again.
		LessonActivity next = lesson(teacher);
		HttpApi.lesson.end(next, lessonId, teacher, LILY, "1", new AppRun.Answer());
		assertTrue(AppRun.waitFor(next::isFinishing, 5000));
		opened(EvaluateDialogActivity.class);
	}

	@Test
	public void weeklyAvailabilityIsSavedAndShownWhenReopened() throws Exception {
		teacher("13130000009");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TimeTableActivity.class);
		Activity table = AppRun.start(open);
		// On the 10th of next month the first and third time slots are picked, then saved.
		GridView slots = tenthOfNextMonth(table);
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		slots.performItemClick(slots.getChildAt(2), 2, 2);
		table.findViewById(R.id.title_bar_right_imageview).performClick();
		assertTrue(AppRun.waitFor(table::isFinishing, 5000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Reopened, the day shows the same two slots picked.
		Activity again = AppRun.start(open);
		AppRun.settle(500);
		GridView shown = tenthOfNextMonth(again);
		for (int i = 0; i < 4; i++)
			assertEquals("slot " + i, i == 0 || i == 2, ((TextView) shown.getChildAt(i).findViewById(R.id.top_text)).getCurrentTextColor() == 0xffffffff);
	}

	/** Taps the 10th in the time table's second month; returns that day's grid of time slots. */
	static GridView tenthOfNextMonth(Activity table) {
		View month = table.findViewById(R.id.layout_two);
		GridView days = (GridView) month.findViewById(R.id.calendar_gridview);
		for (int i = 0; i < days.getChildCount(); i++) {
			DateEntity d = (DateEntity) days.getChildAt(i).getTag();
			if (d != null && d.isSelfMonthDate && d.day == 10) days.performItemClick(days.getChildAt(i), i, i);
		}
		AppRun.settle(100);
		return (GridView) month.findViewById(R.id.time_gridview);
	}

	@Test
	public void bookingReminderLeadsToTheStudentAndTheChat() throws Exception {
		login(BEN);
		Activity bookings = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), AppointmentWarningActivity.class));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(bookings).contains("Lily"), 5000));
		ListView list = (ListView) bookings.findViewById(R.id.listView);
		View booked = row(list, "Lily");
		list.performItemClick(booked, list.getPositionForView(booked), 0);
		// The student's profile: languages from the server, then her evaluations tab.
		Activity student = AppRun.follow();
		assertTrue(student instanceof StudentInfoActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(student).contains("汉语-英语"), 5000));
		student.findViewById(R.id.btn_send).performClick();
		Activity talk = AppRun.follow();
		assertTrue(talk instanceof TalkActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(talk).toString().contains("商务英语直播"), 5000));
		// The booked hour slots start the sign-in timer.
		assertTrue(AppContext.signInTime > 60);
	}

	@Test
	public void liveCoursesAreManagedInThreeTabsAndShowTheirBuyers() throws Exception {
		login(BEN);
		Activity live = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LiveManagementActivity.class));
		// On sale: the course and, behind it, who bought it.
		ListView onSale = list(live, LiveOneFragment.class);
		assertTrue(AppRun.waitFor(() -> texts(onSale, new ArrayList<>()).contains("商务英语直播"), 5000));
		row(onSale, "商务英语直播").findViewById(R.id.course_userordered).performClick();
		Activity buyers = AppRun.follow();
		assertTrue(buyers instanceof UserBoughtActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(buyers).contains("Lily"), 5000));
		// Only one live course per teacher: adding another is refused while this one stands.
		AppRun.settle(300);
		live.findViewById(R.id.title_bar_right_imageview).performClick();
		TextView refusal = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertTrue(refusal.getText().toString().startsWith("每人仅能发布一个直播课"));
		ShadowDialog.getLatestDialog().dismiss();
		// Taken off sale it moves to the second tab; deleted there it moves to the third.
		row(onSale, "商务英语直播").findViewById(R.id.course_soldout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> !texts(onSale, new ArrayList<>()).contains("商务英语直播"), 5000));
		live.findViewById(R.id.RadioButton_two).performClick();
		ListView offSale = list(live, LiveTwoFragment.class);
		assertTrue(AppRun.waitFor(() -> texts(offSale, new ArrayList<>()).contains("商务英语直播"), 5000));
		row(offSale, "商务英语直播").findViewById(R.id.course_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> !texts(offSale, new ArrayList<>()).contains("商务英语直播"), 5000));
		live.findViewById(R.id.RadioButton_three).performClick();
		ListView deleted = list(live, LiveThreeFragment.class);
		assertTrue(AppRun.waitFor(() -> texts(deleted, new ArrayList<>()).contains("商务英语直播"), 5000));
		// With no live course standing, a new one is filled in, published and listed as on sale.
		AppRun.settle(500);
		live.findViewById(R.id.title_bar_right_imageview).performClick();
		Activity form = AppRun.follow();
		assertTrue(form instanceof LivePublicationActivity);
		((TextView) form.findViewById(R.id.edit_course_name)).setText("雅思口语直播");
		((TextView) form.findViewById(R.id.edit_course_price)).setText("99");
		((TextView) form.findViewById(R.id.edit_class_time)).setText("60");
		((TextView) form.findViewById(R.id.edit_class_size)).setText("20");
		form.findViewById(R.id.txt_language).performClick();
		CourseJobsTest.pick(AppContext.languageList.indexOf("英语"));
		form.findViewById(R.id.txt_scope).performClick();
		Activity category = AppRun.follow();
		CourseJobsTest.tap(CourseJobsTest.row(category.getWindow().getDecorView(), "雅思"));
		Activity topics = AppRun.follow();
		CourseJobsTest.row(topics.getWindow().getDecorView(), "雅思口语").findViewById(R.id.liner_layout).performClick();
		topics.findViewById(R.id.title_bar_right_imageview).performClick();
		category.findViewById(R.id.title_bar_right_imageview).performClick();
		form.findViewById(R.id.txt_course_image).performClick();
		Activity images = AppRun.follow();
		images.findViewById(R.id.add).performClick();
		CourseJobsTest.pick(1);
		shadowOf(images).receiveResult(shadowOf(images).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(CourseJobsTest.photo())));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertTrue(AppRun.waitFor(() -> AppContext.courseImageUrlList.size() == 1, 5000));
		images.findViewById(R.id.title_bar_right_imageview).performClick();
		// Start and sign-up times: a date, then a time, each taken as the pickers offer them.
		for (int id : new int[] {R.id.txt_live_date, R.id.txt_live_start, R.id.txt_live_end}) {
			form.findViewById(id).performClick();
			for (int picker = 0; picker < 2; picker++) {
				((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				AppRun.settle(100);
			}
		}
		form.findViewById(R.id.title_bar_right_imageview).performClick();
		CourseJobsTest.toast("提交成功，等待审核");
		live.findViewById(R.id.RadioButton_one).performClick();
		assertTrue(AppRun.waitFor(() -> texts(onSale, new ArrayList<>()).contains("雅思口语直播"), 5000));
	}

	@Test
	public void signInPromptOpensWhenTheTimerFiresAndSignsTheCourseIn() throws Exception {
		// Lily, who bought and booked Ben's live course, writes to him: his contact list marks her booking.
		AppRun.Answer wrote = new AppRun.Answer();
		HttpApi.chat.createchat(RuntimeEnvironment.getApplication(), LILY, "1913", 1001, AppUtil.buildTalkContent("See you then"), wrote);
		wrote.await();
		SDKCoreHelper.logout(false);
		Activity main = AppRun.login(BEN, "123456");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(500);
		ListView contacts = (ListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("对话").getView().findViewById(R.id.listView);
		assertTrue(AppRun.waitFor(() -> texts(contacts, new ArrayList<>()).contains("已预约"), 5000));
		View lily = row(contacts, "Lily");
		// The chat opened from the contact list starts the timer for the booked start, days ahead.
		contacts.performItemClick(lily, contacts.getPositionForView(lily), 0);
		Activity chat = AppRun.follow();
		assertTrue(String.valueOf(chat), chat instanceof TalkActivity);
		assertTrue(AppContext.signInTime > 60);
		// The chat is left before the start; the countdown is cut short instead of waiting for it.
		chat.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat);
		AppRun.settle(100);
		AppContext.signInTime = 1;
		Activity prompt = opened(SignInDialogActivity.class);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(prompt).toString().contains("商务英语直播"), 5000));
		prompt.findViewById(R.id.sign_in).performClick();
		assertTrue(AppRun.waitFor(prompt::isFinishing, 5000));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		AppRun.Answer booking = new AppRun.Answer();
		HttpApi.chat.getCourseBookingInfo(prompt, LILY, AppContext.getUid(), "P1913", booking);
		assertEquals("1", booking.await().obj().getString("complete_state"));
	}

	static ListView list(Activity a, Class<? extends Fragment> page) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (page.isInstance(f)) return (ListView) f.getView().findViewById(R.id.listView);
		throw new AssertionError("no " + page);
	}

	// ---- the lesson screen

	/** Lily's invitation accepted: the lesson screen, once the server's lesson-begun notice has started its clock. */
	LessonActivity lesson(String teacher) throws Exception {
		Activity answer = invited(teacher);
		answer.findViewById(R.id.btn_answer).performClick();
		AppRun.waitFor(answer::isFinishing, 5000);
		LessonActivity lesson = (LessonActivity) AppRun.follow();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(lesson).toString().contains("上课时间："), 5000));
		for (JSONObject notice : inbox(LILY, "server"))
			if (notice.getInt("type") == 1009) lessonId = new JSONObject(notice.getString("content")).getString("lesson_id");
		return lesson;
	}

	static void typeAndSend(Activity lesson, String text) {
		((EditText) lesson.findViewById(R.id.keyboard_edit_text)).setText(text);
		lesson.findViewById(R.id.keyboard_btn_send).performClick();
		AppRun.settle(500);
	}

	/** The chat row on screen that shows the text. */
	static View row(Activity lesson, String text) {
		return row((ListView) lesson.findViewById(R.id.listview), text);
	}

	static View row(ListView list, String text) {
		AppRun.settle(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v instanceof ViewGroup && texts((ViewGroup) v, new ArrayList<>()).contains(text)) return v;
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts in a list or row, shown or not. */
	static List<String> texts(ViewGroup g, List<String> out) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView) out.add(((TextView) v).getText().toString());
			if (v instanceof ViewGroup) texts((ViewGroup) v, out);
		}
		return out;
	}

	static File png() throws Exception {
		File f = File.createTempFile("picked", ".png");
		f.delete();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "png", f);
		return f;
	}

	// ---- the student's side, played through the messaging relay

	/** A new teacher account, logged in through the app with its messaging session up; returns its uid. */
	static String teacher(String tel) throws Exception {
		SDKCoreHelper.logout(false);
		String uid = AppRun.register(tel, "secret1");
		AppRun.login(tel, "secret1");
		assertTrue(AppRun.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS, 5000));
		return uid;
	}

	static void login(String tel) throws Exception {
		SDKCoreHelper.logout(false);
		AppRun.login(tel, "123456");
	}

	/** Lily invites the teacher to a lesson; returns the answer screen the app opens. */
	Activity invited(String teacher) throws Exception {
		send(LILY, teacher, 1008, new JSONObject().put("course_name", "口语练习").put("chat_id", "").put("purchase_no", "0")
				.put("send_role", "0").put("expire_time", 60).toString());
		return opened(AnswerLessonActivity.class);
	}

	/** The screen the app opens next, once it has asked for one. */
	static Activity opened(Class<? extends Activity> c) throws Exception {
		Activity a = null;
		for (long end = System.currentTimeMillis() + 10000; a == null && System.currentTimeMillis() < end; ) {
			AppRun.settle(100);
			a = AppRun.follow();
		}
		assertTrue(String.valueOf(a), c.isInstance(a));
		return a;
	}

	/** The teacher's computer sends Lily an invitation; returns the calling screen the phone opens. */
	Activity calling(String teacher) throws Exception {
		send("pc:" + teacher, teacher, 1008, new JSONObject().put("course_name", "口语练习").put("chat_id", "").put("purchase_no", "0")
				.put("send_role", "1").put("expire_time", 60).toString(), LILY);
		return opened(CallLessonActivity.class);
	}

	static MessageModel lastInvite() {
		return new Select().from(MessageModel.class).where("type = ?", 1008).orderBy("Id desc").executeSingle();
	}

	/** Sends a message as the student's app would: the relay carries the message JSON. */
	static void send(String from, String to, int type, String content) throws Exception {
		send(from, to, type, content, to);
	}

	static void send(String from, String to, int type, String content, String target) throws Exception {
		JSONObject m = new JSONObject().put("target_id", target).put("content", content).put("create_date", System.currentTimeMillis())
				.put("chat_id", "").put("send_flag", "1").put("send_id", from).put("send_name", "Lily").put("send_icon", "")
				.put("send_device", "android").put("type", type);
		assertEquals(0, relay("im/send", "from", from, "to", to, "content", m.toString()).getInt("err_code"));
	}

	/** The messages queued for the student that came from a teacher app, oldest first (waits for at least one). */
	static List<JSONObject> fromTeacher(String student) throws Exception {
		return inbox(student, "android");
	}

	/** The first message of that type the teacher's phone sends the student; other tests' notices may come between. */
	static JSONObject fromTeacher(String student, int type) throws Exception {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
			for (JSONObject m : fromTeacher(student)) if (m.getInt("type") == type) return m;
		}
		throw new AssertionError("no message of type " + type);
	}

	/** The messages queued for the student from the given device ("server" for the server's notices). */
	static List<JSONObject> inbox(String student, String device) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 5000; out.isEmpty() && System.currentTimeMillis() < end; ) {
			AppRun.settle(100);
			JSONArray a = relay("im/poll", "uid", student).getJSONArray("data");
			for (int i = 0; i < a.length(); i++) {
				JSONObject m = new JSONObject(a.getJSONObject(i).getString("content"));
				if (device.equals(m.optString("send_device"))) out.add(m);
			}
		}
		return out;
	}

	static JSONObject relay(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.API_URL + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(b);
		}
		return new JSONObject(b.toString("UTF-8"));
	}

	static void set(Object o, String field, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, value);
	}
}
