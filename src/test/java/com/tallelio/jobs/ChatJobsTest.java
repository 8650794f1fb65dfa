/*
 * Drives the teacher app end to end under Robolectric, against the backend its HTTP client talks
 * to. Each test registers or logs in a teacher and has the student side act through direct HttpApi
 * calls and the im/send relay. It then works the screens and checks both what they show and what
 * the relay or backend holds afterwards. studentSends and relayAs build the JSON message envelope,
 * and inboxOf reads back what the app pushed to a user. The before hook drops any messaging
 * session and the after hook logs out, so every test begins with nobody logged in.
 */
package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evnolor.R;
import com.loopj.android.http.RequestParams;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.ApiHttpClient;
import com.tallelio.api.HttpApi;
import com.tallelio.db.NoficationModel;
import com.tallelio.ui.activity.AccountListActivity;
import com.tallelio.ui.activity.CallLessonActivity;
import com.tallelio.ui.activity.LessonActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.ui.widget.BadgeView;
import com.tallelio.ui.widget.MoveView;
import com.tallelio.util.AppUtil;
import com.yuntongxun.SDKCoreHelper;
import com.yuntongxun.VoIPAnswerActivity;
import com.yuntongxun.VoIPCallActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The class keeps no per-test fields, so all state between tests lives in the app and the backend,
 * which the two hooks bring back to a logged-out state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest extends AppRun.FreshProcess {

	/**
	 * The student uid that every test chats with; the backend must already know it, since the
	 * first test expects its stored contact row to carry a phone number that no test supplies.
	 */
	private static final String LILY = "2001";

	/** A fresh start: no messaging session is left from an account used before in this JVM. */
	@Before
	public void freshStart() {
		// The pause after it lets the logout work finish before a test's own login starts.
		SDKCoreHelper.logout(false);
		AppRun.settle(100);
	}

	/** The teacher logs out, as from the settings screen, so the next start finds nobody logged in. */
	@After
	public void logOut() {
		// Without this, the next test's login would find an existing session and skip the screens
		// it drives.
		AppContext.getInstance().logout();
		AppRun.settle(100);
	}

	/** The student writes as the student app does: stored with chat/create, then pushed through the relay. */
	private static void studentSends(String student, String teacher, int type, String content) throws Exception {
		AppRun.Answer stored = new AppRun.Answer();
		HttpApi.chat.createchat(RuntimeEnvironment.getApplication(), student, teacher, type, content, stored);
		// await blocks until the backend answers; create_at from the stored record becomes the
		// relayed create_date, so both copies of the message carry the same time.
		JSONObject c = stored.await().obj();
		// send_id is the sender and target_id the teacher; chat_id stays empty and send_flag is 1,
		// the same values relayAs uses.
		JSONObject m = new JSONObject().put("content", content).put("create_date", c.getLong("create_at")).put("chat_id", "")
				.put("send_flag", "1").put("send_id", student).put("send_name", "Lily").put("send_icon", "").put("send_device", "android")
				.put("target_id", teacher).put("type", type);
		// Both steps are needed: the stored copy makes the teacher's list show the chat on first
		// load, the relayed copy makes it arrive live.
		relay(student, teacher, "text", m.toString());
	}

	/** A message in the app's message form from one user to another, delivered to the inbox of "at". */
	private static void relayAs(String from, String to, String at, int type, String content) throws Exception {
		// Unlike studentSends, nothing is stored through chat/create: the envelope goes only to
		// the relay, stamped with the current time. Because "at" may differ from "to", a test can
		// put a notice addressed from the teacher to the student into the teacher's own inbox.
		relay(from, at, "text", new JSONObject().put("content", content).put("create_date", System.currentTimeMillis())
				.put("chat_id", "").put("send_flag", "1").put("send_id", from).put("send_name", "").put("send_icon", "")
				.put("send_device", "android").put("target_id", to).put("type", type).toString());
	}

	/**
	 * Waits through await, so the item is on the server before the caller goes on and later waits
	 * never race an undelivered message.
	 */
	private static void relay(String from, String to, String kind, String content) {
		RequestParams p = new RequestParams();
		p.put("from", from);
		p.put("to", to);
		p.put("kind", kind);
		p.put("content", content);
		AppRun.Answer sent = new AppRun.Answer();
		ApiHttpClient.post("im/send", p, sent);
		sent.await().obj();
	}

	/**
	 * Every account registered in this class uses the password secret1, so only the phone number
	 * varies.
	 */
	private static Activity teacherLogsIn(String tel) throws Exception {
		return AppRun.login(tel, "secret1");
	}

	/**
	 * Index 1 is the conversation tab; the half-second settle gives its fragment time to be
	 * created, otherwise the tag lookup returns null and getView throws.
	 */
	private static View conversations(Activity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(500);
		return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("对话").getView();
	}

	/** Items the relay holds for a user, taken as that user's app would. */
	private static String inboxOf(String uid) {
		RequestParams p = new RequestParams();
		p.put("uid", uid);
		AppRun.Answer got = new AppRun.Answer();
		ApiHttpClient.post("im/poll", p, got);
		// The array comes back as one string, so callers look for values with contains, which also
		// matches inside escaped nested JSON, as the voice test does with the escaped action:call.
		return got.await().arr().toString();
	}

	/**
	 * Waits up to five seconds for a row holding the name, then clicks it at its adapter position
	 * and returns whatever screen the click starts. row() sees only attached children, so a
	 * contact scrolled out of view is not found.
	 */
	private static Activity openChat(Activity main, String name) throws Exception {
		final ListView rows = (ListView) conversations(main).findViewById(R.id.listView);
		assertTrue(AppRun.waitFor(() -> row(rows, name) != null, 5000));
		View row = row(rows, name);
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		return AppRun.follow();
	}

	@Test
	public void conversationListShowsStudentsRefreshesOnNewMessagesAndDeletesContacts() throws Exception {
		String teacher = AppRun.register("13160000001", "secret1");
		studentSends(LILY, teacher, 1001, AppUtil.buildTalkContent("hello teacher"));
		final Activity main = teacherLogsIn("13160000001");
		View list = conversations(main);
		// The message stored before login must show on the list's first load.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("hello teacher"), 5000));
		assertTrue(AppRun.texts(main).contains("Lily"));
		// The contact row kept locally through ActiveAndroid carries the student's phone number,
		// which nothing in this test supplies.
		assertEquals("13900000001", ((NoficationModel) new Select().from(NoficationModel.class).where("uid = ?", LILY).executeSingle()).tel);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// The unread badge sits on tab 1, the same tab conversations() opened; the second message
		// must both refresh the row and raise it from 1 to 2.
		BadgeView unread = (BadgeView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.BadgeView1);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("1", unread.getText().toString());

		studentSends(LILY, teacher, 1001, AppUtil.buildTalkContent("are you there"));
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("are you there"), 5000));
		assertTrue(AppRun.waitFor(() -> "2".equals(unread.getText().toString()), 5000));

		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The long-click listener is called directly; row 0 is the student's, the only contact
		// this new teacher has.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(main).contains("Lily"), 5000));
		AppRun.Answer contacts = new AppRun.Answer();
		HttpApi.user.list(main, AppContext.getUid(), contacts);
		// Deleting must also remove the contact on the backend, not just the row: the user list
		// comes back empty.
		assertEquals(0, contacts.await().obj().getJSONArray("list").length());
	}

	@Test
	public void chatWithAStudentSendsReceivesWithdrawsAndKeepsMessages() throws Exception {
		String teacher = AppRun.register("13160000002", "secret1");
		studentSends(LILY, teacher, 1001, AppUtil.buildTalkContent("hello teacher"));
		final Activity talk = openChat(teacherLogsIn("13160000002"), "Lily");
		assertTrue(talk instanceof TalkActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(talk).contains("hello teacher"), 5000));
		// The result is dropped: items already waiting are taken, so later contains checks see
		// only what arrives after this point.
		inboxOf(LILY);

		((EditText) talk.findViewById(R.id.keyboard_edit_text)).setText("nice to meet you");
		talk.findViewById(R.id.keyboard_btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(talk).contains("nice to meet you"), 5000));
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("nice to meet you"), 5000));
		// A bracketed word that is no emoji code stays plain text, shown once.
		((EditText) talk.findViewById(R.id.keyboard_edit_text)).setText("see [test] ok");
		talk.findViewById(R.id.keyboard_btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(talk).contains("see [test] ok"), 5000));
		String[] sent = {""};
		// The one-element array lets the lambda keep the last poll, so the assertion below can
		// print what was actually sent.
		assertTrue(AppRun.waitFor(() -> (sent[0] = inboxOf(LILY)).contains("see [test] ok"), 5000));
		// The text must reach the student unchanged, with no <sprite markup added for the
		// bracketed word.
		assertFalse(sent[0], sent[0].contains("<sprite "));

		studentSends(LILY, teacher, 1001, AppUtil.buildTalkContent("how are you"));
		// The content carries url, time and name; the time 7 is what the chat row shows as 7".
		studentSends(LILY, teacher, 1003, new JSONObject().put("url", AppConfig.API_URL + "files/v.mp3").put("time", 7).put("name", "v.mp3").toString());
		assertTrue(AppRun.waitFor(() -> AppRun.texts(talk).contains("7\""), 5000));
		assertTrue(AppRun.texts(talk).contains("how are you"));

		// A picture from the album, cropped.
		talk.findViewById(R.id.keyboard_btn_more).performClick();
		// The photo button starts a pick for result, answered below with a 40 by 30 PNG written to
		// the cache dir.
		talk.findViewById(R.id.keyboard_btn_photo).performClick();
		File picture = new File(talk.getCacheDir(), "board.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(talk).receiveResult(shadowOf(talk).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		// Answering the pick makes the app ask for a crop whose EXTRA_OUTPUT uri names where the
		// result must go; copying the picture there plays the crop app's part.
		Intent crop = shadowOf(talk).getNextStartedActivityForResult().intent;
		Files.copy(picture.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		shadowOf(talk).receiveResult(crop, Activity.RESULT_OK, null);
		// Only the number 1002 is looked for, anywhere in the polled text.
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("1002"), 5000));

		// The long press opens a pop-up window, and popup() takes the last window added, so
		// nothing may open another window in between.
		row(talk, "nice to meet you").findViewById(R.id.chat_item_layout_content).performLongClick();
		popup(R.id.btn_withdraw).performClick();
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(talk).contains("nice to meet you"), 5000));
		// After the withdraw the row must vanish locally and the student must receive an item
		// containing 1029.
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("1029"), 5000));

		talk.finish();
		// Restarting with the same intent rebuilds the screen from stored messages, which is what
		// the checks below judge.
		Activity again = AppRun.start(talk.getIntent());
		AppRun.settle(500);
		List<String> kept = new ArrayList<>();
		ListView rows = (ListView) again.findViewById(R.id.listview);
		// getView runs for every adapter position, not just visible children, so messages scrolled
		// off screen still count.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) kept.addAll(texts(rows.getAdapter().getView(i, null, rows)));
		assertTrue(kept.toString(), kept.containsAll(Arrays.asList("hello teacher", "how are you", "7\"")));
		assertFalse(kept.contains("nice to meet you"));
		// The withdrawn message must be replaced by exactly one notice row; two would mean the
		// notice was kept twice.
		assertEquals(kept.toString(), 1, Collections.frequency(kept, "你撤回了一条消息"));
	}

	@Test
	public void aCertifiedTeacherAddsAChatMessageToTheLearningRecordDrafts() throws Exception {
		// Messages go to the seeded teacher uid 1900, whose seeded login is used below.
		studentSends(LILY, "1900", 1001, AppUtil.buildTalkContent("new word apple"));
		Activity main = AppRun.login("13800000000", "123456");
		// Anna's profile tells the app she is certified.
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		AppRun.settle(300);
		main.findViewById(R.id.row_profile).performClick();
		Activity profile = AppRun.follow();
		// Opening the profile loads the teacher's data, after which teacher_auth reads 4; the add
		// button on a message row is checked only after that.
		assertTrue(AppRun.waitFor(() -> "4".equals(AppContext.teacher_auth), 5000));
		profile.finish();
		final Activity talk = openChat(main, "Lily");
		assertTrue(AppRun.waitFor(() -> AppRun.texts(talk).contains("new word apple"), 5000));
		// chat_add must be visible for this teacher, and clicking it must toast 已加入学习记录 and put
		// the text among the drafts for teacher 1900 and the student.
		View add = row(talk, "new word apple").findViewById(R.id.chat_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertTrue(AppRun.waitFor(() -> "已加入学习记录".equals(ShadowToast.getTextOfLatestToast()), 5000));
		AppRun.Answer drafts = new AppRun.Answer();
		HttpApi.address.record_draft_list("1900", LILY, drafts);
		assertTrue(drafts.await().arr().toString().contains("new word apple"));
	}

	@Test
	public void inviteFromTheChatShowsTheStudentsAnswer() throws Exception {
		// Anna (seeded) teaches Lily a bought course.
		studentSends(LILY, "1900", 1001, AppUtil.buildTalkContent("can we start?"));
		final Activity talk = openChat(AppRun.login("13800000000", "123456"), "Lily");
		// Taken and dropped, so the 1008 check below sees only the invitation.
		inboxOf(LILY);
		TextView lesson = (TextView) talk.findViewById(R.id.btn_lesson);
		assertEquals("上课", lesson.getText().toString());
		lesson.performClick();
		// The course list is a framework AlertDialog, not the support one used elsewhere; its
		// first row is picked.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 5000));
		ListView courses = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
		Activity calling = next();
		assertTrue(calling instanceof CallLessonActivity);
		// 发送了上课 must already be in the chat while CallLessonActivity is open.
		assertTrue(AppRun.texts(talk).contains("发送了上课"));
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("1008"), 5000));

		// A 1015 item with content 失效, relayed into the teacher's own inbox as from the student,
		// must close the calling screen, toast 拒绝了上课邀请, add 对方无应答 and bring the 上课 button back.
		relayAs(LILY, "1900", "1900", 1015, "失效");
		assertTrue(AppRun.waitFor(calling::isFinishing, 5000));
		assertEquals("拒绝了上课邀请", ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.texts(talk).contains("对方无应答"));
		assertEquals(View.VISIBLE, lesson.getVisibility());
		assertEquals("上课", lesson.getText().toString());
	}

	@Test
	public void accountNoticesOpenFromTheSystemContact() throws Exception {
		String teacher = AppRun.register("13160000004", "secret1");
		// A lesson with Lily is charged: the account gets a record and the system contact tells of it.
		AppRun.Answer begun = new AppRun.Answer();
		HttpApi.lesson.begin(RuntimeEnvironment.getApplication(), teacher, LILY, "", "0", begun);
		AppRun.Answer charged = new AppRun.Answer();
		// cost needs the lesson_id that begin returns, so the calls run in this order and both
		// finish before login.
		HttpApi.lesson.cost(RuntimeEnvironment.getApplication(), begun.await().obj().getString("lesson_id"), teacher, LILY, charged);
		charged.await().obj();
		Activity main = teacherLogsIn("13160000004");
		Activity notices = openChat(main, "账户通知");
		// The system contact opens AccountListActivity rather than a chat screen.
		assertTrue(notices instanceof AccountListActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(notices).contains("课时费"), 5000));
		assertTrue(AppRun.texts(notices).contains("Lily 1对1"));
	}

	@Test
	public void voiceCallsWithTheStudentOfALesson() throws Exception {
		final String teacher = AppRun.register("13160000005", "secret1");
		studentSends(LILY, teacher, 1001, AppUtil.buildTalkContent("lesson please"));
		conversations(teacherLogsIn("13160000005"));
		// Lily invites the teacher to a one-to-one lesson; the teacher answers.
		studentSends(LILY, teacher, 1008, new JSONObject().put("content", "邀请上课").put("purchase_no", "0").put("send_role", "0")
				.put("teacher_uid", teacher).put("student_uid", LILY).put("expire_time", 60).toString());
		// The invitation makes the app start an answer screen without any tap; next() waits for
		// it.
		Activity answer = next();
		answer.findViewById(R.id.btn_answer).performClick();
		final Activity lesson = next();
		assertTrue(lesson instanceof LessonActivity);
		// The server tells both sides that the lesson began.
		AppRun.Answer contacts = new AppRun.Answer();
		HttpApi.user.list(lesson, teacher, contacts);
		// The lesson id is read from the first contact's lesson_info, so the lesson must exist on
		// the backend once the teacher has answered.
		String lessonId = contacts.await().obj().getJSONArray("list").getJSONObject(0).getJSONObject("lesson_info").getString("lesson_id");
		// A 1009 notice addressed from teacher to student, put into the teacher's own inbox, must
		// set currentStudentId to the student.
		relayAs(teacher, LILY, teacher, 1009, new JSONObject().put("lesson_id", lessonId).put("class_type", "1").toString());
		assertTrue(AppRun.waitFor(() -> LILY.equals(AppContext.currentStudentId), 5000));
		inboxOf(LILY);

		// As on a device, the input box holds the focus of the lesson screen.
		shadowOf(lesson).setCurrentFocus(lesson.findViewById(R.id.keyboard_edit_text));
		// The phone button opens VoIPCallActivity and sends the student an item whose action is
		// call.
		lesson.findViewById(R.id.bar_btn_phone).performClick();
		Activity calling = AppRun.follow();
		assertTrue(calling instanceof VoIPCallActivity);
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("\\\"action\\\":\\\"call"), 5000));
		// Accepting with the app's own currentCallId must close the calling screen and turn real
		// audio on.
		relay(LILY, teacher, "voip", new JSONObject().put("call_id", AppContext.currentCallId).put("action", "accept").toString());
		assertTrue(AppRun.waitFor(calling::isFinishing, 5000));
		assertTrue(AppContext.isRealAudio());
		// Mute, handsfree, pack-up and cancel are views of the latest window; after handsfree the
		// loudspeaker must read off.
		popup(R.id.btn_mute).performClick();
		assertTrue(SDKCoreHelper.getVoIPSetManager().getMuteStatus());
		popup(R.id.btn_handsfree).performClick();
		assertFalse(SDKCoreHelper.getVoIPSetManager().getLoudSpeakerStatus());
		popup(R.id.btn_packup).performClick();
		AppRun.settle(100);
		// Pack-up shows a floating MoveView; clicking it detaches it from the window.
		View floating = MoveView.getCreatView(lesson);
		assertTrue(floating.isAttachedToWindow());
		floating.performClick();
		AppRun.settle(100);
		assertFalse(floating.isAttachedToWindow());
		// Cancel ends the call: the student receives a release and real audio goes off.
		popup(R.id.btn_cancel).performClick();
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("release"), 5000));
		assertFalse(AppContext.isRealAudio());

		// Now the student calls with its own call id; answering must send accept and adopt that id
		// as currentCallId, and the student's release turns audio off.
		relay(LILY, teacher, "voip", new JSONObject().put("call_id", "lily-call").put("action", "call").toString());
		Activity ringing = next();
		assertTrue(ringing instanceof VoIPAnswerActivity);
		ringing.findViewById(R.id.btn_answer).performClick();
		assertTrue(AppRun.waitFor(() -> inboxOf(LILY).contains("accept"), 5000));
		assertEquals("lily-call", AppContext.currentCallId);
		relay(LILY, teacher, "voip", new JSONObject().put("call_id", "lily-call").put("action", "release").toString());
		assertTrue(AppRun.waitFor(() -> !AppContext.isRealAudio(), 5000));
		// The server ends the lesson.
		relayAs(teacher, LILY, teacher, 1010, new JSONObject().put("class_end", "0").put("student_uid", LILY).put("teacher_uid", teacher).toString());
		// class_end 0 in a 1010 notice must finish the lesson screen.
		assertTrue(AppRun.waitFor(lesson::isFinishing, 5000));
	}

	@Test
	public void messagesInTheBackgroundRaiseANotificationThatOpensTheMainScreen() throws Exception {
		String teacher = AppRun.register("13160000006", "secret1");
		teacherLogsIn("13160000006");
		// The teacher leaves the app: its process is no longer in the foreground.
		ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(
				RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
		// With the app's own pid listed as cached, the app takes itself to be in the background,
		// so the message must raise a notification.
		away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(away));
		studentSends(LILY, teacher, 1001, AppUtil.buildTalkContent("are you free"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppRun.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("are you free", shadowOf(n).getContentText().toString());
		// Firing the content intent must open ServiceMainActivity rather than a chat.
		n.contentIntent.send();
		assertTrue(AppRun.follow() instanceof ServiceMainActivity);
	}

	/** The screen the app opens next, once it asks for one. */
	private static Activity next() throws Exception {
		// peek leaves the intent queued so follow() can take it; five seconds covers screens
		// started from callbacks.
		assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
		return AppRun.follow();
	}

	/** The shown row of the chat list that holds the text. */
	private static View row(Activity a, String text) {
		View row = row((ListView) a.findViewById(R.id.listview), text);
		// Fails with the missing text named, rather than a later null pointer.
		if (row == null) throw new AssertionError("no row " + text);
		return row;
	}

	private static View row(ListView rows, String text) {
		// Attached children are searched in order and the first one holding the text wins.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(text)) return rows.getChildAt(i);
		}
		return null;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Depth first, parent before children; buttons and edit boxes count too, since they extend
		// TextView.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** A view of the pop-up window shown last. */
	private static View popup(int id) {
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Only the newest window is searched, and an empty window list would throw.
		return windows.get(windows.size() - 1).findViewById(id);
	}
}
