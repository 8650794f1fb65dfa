/*
 * Tests a teacher's order work in the app under Robolectric: grabbing live translation and
 * lesson-match requests, the word-lookup history, the lesson and translation order lists, reviews
 * received, and refund appeals. Each test first registers a teacher on its own phone number
 * through `teacher`, `auditedTeacher` or `grabbing`. It then acts for the student or backend side
 * through `HttpApi` and the request classes, blocking on each `AppRun.Answer`. After that it taps
 * the app's own screens and checks the texts shown, the toasts and what the backend returns. The
 * grab queue is the shared static `AppContext.dataList`, which tests watch by size, and `logOut`
 * runs after every test so the next registration starts logged out.
 */
package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.evnolor.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.api.request.TeacherMatchRequest;
import com.tallelio.api.request.TranslationRequest;
import com.tallelio.db.OrderModel;
import com.tallelio.ui.activity.EvaluationActivity;
import com.tallelio.ui.activity.ImageDialogActivity;
import com.tallelio.ui.activity.MyProfileActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.activity.TalkActivity;
import com.tallelio.ui.fragment.TopTwoFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import cz.msebera.android.httpclient.Header;

/**
 * Each test passes a different phone number to the helpers, so every test registers a brand-new
 * teacher.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppRun.FreshProcess {

	@Test
	public void grabbingOnQueuesTranslationAndMatchRequestsThatPlayAndExpire() throws Exception {
		// `grabbing` has already dragged the switch to its right edge, so the backend's
		// `is_accept` should read "1" from the start.
		Activity main = grabbing("13170000001");
		View grab = main.findViewById(R.id.wiperSwitch);
		assertEquals("1", isAccept());
		// Away to the chats and back: the tab keeps its queue and switch.
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Tab 1 is left for 1.2 s before tab 2 is clicked back, giving the grab fragment time to
		// be hidden and shown again while the switch stays on.
		tabs.setCurrentTab(1);
		AppRun.settle(1200);
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		AppRun.settle(300);

		// The lesson match from student 2002 is posted before the translation, yet the queue ends
		// up holding the translation at index 0 and the match at index 1; the expiry step below
		// depends on that order.
		new TeacherMatchRequest().mathch(main, "2002", "口语", new AppRun.Answer());
		String voice = sound();
		// The translation from student 2001 carries the text 你好, the uploaded voice JSON and the
		// price "10", which the card shows as ￥10.00.
		new TranslationRequest().matchTranslation(main, "2001", "1", "2", "你好", null, voice, "1", "10", new AppRun.Answer());
		// Waits up to 10 s for both pushed requests to reach the queue before the card is
		// inspected.
		assertTrue(AppRun.waitFor(() -> AppContext.dataList.size() == 2, 10000));
		AppRun.settle(1200);
		// The ViewPager's first child is the card currently on show; the voice and close taps
		// below go to it.
		View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0);
		assertTrue(AppRun.texts(main).toString(), AppRun.texts(main).containsAll(Arrays.asList("中文/英文", "Lily", "发来1v1语音翻译", "￥10.00", "商务", "你好")));
		assertTrue(AppRun.texts(main).toString(), AppRun.texts(main).stream().anyMatch(t -> t.matches("\\d+秒后窗口自动关闭")));
		// While a request card is up, the grab switch is disabled, so the teacher cannot switch
		// grabbing off underneath it.
		assertFalse(grab.isEnabled());

		// Robolectric's `ShadowMediaPlayer` needs `MediaInfo` registered for a data source before
		// that source can be prepared; here the clip is given 3000 ms.
		String url = new JSONObject(voice).getString("url");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Tapping the voice bubble downloads the clip into `DEFAULT_SAVE_AUDIO_PATH` under the
		// `name` from the upload answer, then plays it and animates the sound icon.
		page.findViewById(R.id.chat_item_layout_content).performClick();
		File cached = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + new JSONObject(voice).getString("name"));
		// The result of this wait is not asserted; the `isFile` check a few steps down is what
		// fails the test if the download never lands.
		AppRun.waitFor(cached::isFile, 5000);
		assertTrue(((AnimationDrawable) ((ImageView) page.findViewById(R.id.chat_item_sound_icon)).getDrawable()).isRunning());
		assertTrue(cached.isFile());

		// The match request waited past its countdown: the queue drops it.
		Field deleteTime = OrderModel.class.getDeclaredField("delete_time");
		deleteTime.setAccessible(true);
		deleteTime.setLong(AppContext.dataList.get(1), System.currentTimeMillis() - 101000);
		assertTrue(AppRun.waitFor(() -> AppContext.dataList.size() == 1, 3000));
		// The entry left is recognised as the translation because its raw `content` carries a
		// `translation_id`.
		assertTrue(AppContext.dataList.get(0).content.contains("translation_id"));

		// With the card closed the switch is enabled again, and a touch at x = 1 (its left edge)
		// turns grabbing off, which the backend records as `is_accept` "0".
		page.findViewById(R.id.close_dialog).performClick();
		AppRun.settle(1200);
		assertTrue(grab.isEnabled());
		touch(grab, 1);
		assertEquals("0", isAccept());
	}

	@Test
	public void grabbingATranslationOpensTheChatAndTakenOrCancelledRequestsAreToldApart() throws Exception {
		Activity main = grabbing("13170000002");
		request(main, "2001");
		// `order_button` grabs a translation card; success is seen as the queue emptying and the
		// chat screen opening.
		page(main).findViewById(R.id.order_button).performClick();
		AppRun.waitFor(() -> AppContext.dataList.isEmpty(), 5000);
		AppRun.settle(500);
		Activity chat = AppRun.follow();
		assertTrue(chat instanceof TalkActivity);
		assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).contains("Lily"));
		// The grabbed request's button in the chat rates the student for it.
		chat.findViewById(R.id.chat_item_invate_btn).performClick();
		rate(AppRun.follow(), "很有礼貌");
		// The review written in the chat reaches the backend under the student's id, 2001.
		assertTrue(received("2001").toString().contains("很有礼貌"));

		// `taken` is accepted first by another teacher id, "1900", so when this teacher presses
		// grab the app shows the "taken by another teacher" toast for Tom.
		String taken = request(main, "2002");
		AppRun.Answer anna = new AppRun.Answer();
		HttpApi.order.acceptlater(main, taken, "1900", "2002", anna);
		anna.await();
		// The card still shows the request because it was queued before the other acceptance; the
		// toast is what the grab attempt yields.
		page(main).findViewById(R.id.order_button).performClick();
		AppRun.waitFor(() -> "Tom申请已被其他老师抢先".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("Tom申请已被其他老师抢先", ShadowToast.getTextOfLatestToast());

		String cancelled = request(main, "2001");
		AppRun.Answer stop = new AppRun.Answer();
		// The student cancels the request with "FALSE" before the teacher grabs it, so the grab
		// ends in the cancelled toast instead.
		new TranslationRequest().stopMatchTranslation(main, cancelled, "FALSE", stop);
		stop.await();
		page(main).findViewById(R.id.order_button).performClick();
		AppRun.waitFor(() -> "Lily申请已取消".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("Lily申请已取消", ShadowToast.getTextOfLatestToast());
		// Neither a taken nor a cancelled request stays in the queue after the grab attempt.
		assertTrue(AppContext.dataList.isEmpty());
	}

	@Test
	public void acceptingALessonMatchOpensTheChat() throws Exception {
		Activity main = grabbing("13170000003");
		new TeacherMatchRequest().mathch(main, "2002", "口语", new AppRun.Answer());
		assertTrue(AppRun.waitFor(() -> AppContext.dataList.size() == 1, 10000));
		AppRun.settle(1200);
		assertTrue(AppRun.texts(main).contains("Tom"));
		// Lesson matches use `order_button1`, while translation cards use `order_button`.
		page(main).findViewById(R.id.order_button1).performClick();
		AppRun.waitFor(() -> AppContext.dataList.isEmpty(), 5000);
		AppRun.settle(500);
		Activity chat = AppRun.follow();
		assertTrue(chat instanceof TalkActivity);
		assertTrue(AppRun.texts(chat).toString(), AppRun.texts(chat).contains("Tom"));
	}

	@Test
	public void wordsLookedUpAreKeptAsHistoryUntilCleared() throws Exception {
		// No audit is needed for the dictionary, so an unaudited teacher on the 我的 tab is enough.
		Activity main = teacher("13170000004", false);
		main.findViewById(R.id.row_translate).performClick();
		Activity dict = AppRun.follow();
		EditText search = (EditText) dict.findViewById(R.id.filter_edittext);
		search.setText("hello");
		// The IME search action starts the lookup, the same path as pressing search on the
		// keyboard.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRun.waitFor(() -> AppRun.texts(dict).contains("1.hello"), 5000);
		// Both the entry (word, phonetics, meaning) and the numbered history row "1.hello" must be
		// on screen.
		assertTrue(AppRun.texts(dict).toString(), AppRun.texts(dict).containsAll(Arrays.asList("hello", "英[həˈləʊ]   美[həˈləʊ]", "你好\n", "1.hello")));
		dict.finish();

		// Reopening shows that the history outlived the closed screen; the list holds exactly the
		// one word looked up.
		main.findViewById(R.id.row_translate).performClick();
		Activity again = AppRun.follow();
		ListView history = (ListView) again.findViewById(R.id.listView);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("hello", history.getAdapter().getItem(0));
		again.findViewById(R.id.btn_remove).performClick();
		AppRun.settle(100);
		assertEquals(0, history.getAdapter().getCount());
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		again.finish();
		// A third opening shows that clearing lasts beyond the screen that cleared it.
		main.findViewById(R.id.row_translate).performClick();
		assertEquals(0, ((ListView) AppRun.follow().findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void lessonOrdersListFinishedLessonsAndRatingAStudentMarksTheRow() throws Exception {
		Activity main = teacher("13170000005", false);
		AppRun.Answer begun = new AppRun.Answer();
		// The lesson is begun and ended through the API, so the order list has a finished 1V1
		// lesson with student 2002 (Tom) to show.
		HttpApi.lesson.begin(main, AppContext.getUid(), "2002", "", "", begun);
		String lesson = begun.await().obj().getString("lesson_id");
		AppRun.Answer ended = new AppRun.Answer();
		HttpApi.lesson.end(main, lesson, AppContext.getUid(), "2002", "1", ended);
		ended.await();

		main.findViewById(R.id.row_order).performClick();
		Activity orders = AppRun.follow();
		AppRun.settle(500);
		// The lesson cost nothing, so the row reads +￥0.00 and 已到账.
		assertTrue(AppRun.texts(orders).toString(), AppRun.texts(orders).containsAll(Arrays.asList("我的订单", "Tom", "1V1课", "+￥0.00", "已到账")));
		orders.findViewById(R.id.btn_evalua).performClick();
		// `peek` leaves the started intent in place; it is kept so that the rating screen's result
		// can be delivered back to the orders screen by hand.
		Intent asked = shadowOf(orders).peekNextStartedActivityForResult().intent;
		Activity rating = AppRun.follow();
		assertTrue(rating instanceof EvaluationActivity);
		rate(rating, "认真");
		// Delivering RESULT_OK with the rating's own result intent is what swaps the row's rate
		// button (`btn_evalua`) for `btn_evalua2`.
		shadowOf(orders).receiveResult(asked, Activity.RESULT_OK, shadowOf(rating).getResultIntent());
		AppRun.settle(100);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.btn_evalua2).getVisibility());
		assertEquals(View.GONE, orders.findViewById(R.id.btn_evalua).getVisibility());
		assertTrue(received("2002").toString().contains("认真"));
	}

	@Test
	public void translationOrdersListGrabbedRequestsWhoseVoicePlaysAndPictureOpens() throws Exception {
		Activity main = teacher("13170000006", false);
		String voice = sound();
		// The temp file is empty; the upload only needs to produce a `relative_url` to attach as
		// the request's picture.
		File png = File.createTempFile("page", ".png");
		AppRun.Answer image = new AppRun.Answer();
		HttpApi.file.imageUpload(main, 10, 10, png, image);
		String picture = new JSONObject().put("relative_url", image.await().obj().getString("relative_url")).toString();
		// Each row is {student, text, voice, picture}: 2001 (Lily) sends only a voice clip and
		// 2002 (Tom) sends 菜单 with a picture; note that `matchTranslation` takes the picture
		// before the voice.
		for (String[] r : new String[][]{{"2001", "", voice, null}, {"2002", "菜单", null, picture}}) {
			AppRun.Answer made = new AppRun.Answer();
			new TranslationRequest().matchTranslation(main, r[0], "1", "2", r[1], r[3], r[2], "1", "10", made);
			AppRun.Answer taken = new AppRun.Answer();
			// This teacher accepts each request through the API, so both become this teacher's
			// translation orders without going through the grab card.
			HttpApi.order.acceptlater(main, made.await().obj().getString("translation_id"), AppContext.getUid(), r[0], taken);
			taken.await().arr();
		}

		main.findViewById(R.id.row_order).performClick();
		Activity orders = AppRun.follow();
		// `RadioButton_two` switches the orders screen to the translation list, which loads its
		// two rows asynchronously.
		orders.findViewById(R.id.RadioButton_two).performClick();
		ListView list = (ListView) orders.findViewById(R.id.fragment_two_listView);
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000);
		AppRun.settle(300);
		// The clip was uploaded with a length of 3 seconds in `sound`, which the row shows as 3".
		assertTrue(AppRun.texts(orders).toString(), AppRun.texts(orders).containsAll(Arrays.asList("Tom", "菜单", "Lily", "3\"", "+￥10.00", "已到账")));

		String url = new JSONObject(voice).getString("url");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Row 1 is Lily's voice order and row 0 is Tom's picture order.
		View lily = list.getChildAt(1);
		lily.findViewById(R.id.content_sound).performClick();
		File cached = new File(AppConfig.DEFAULT_SAVE_AUDIO_PATH + new JSONObject(voice).getString("name"));
		AppRun.waitFor(cached::isFile, 5000);
		assertTrue(((AnimationDrawable) ((ImageView) lily.findViewById(R.id.chat_item_sound_icon)).getDrawable()).isRunning());
		assertTrue(cached.isFile());

		list.getChildAt(0).findViewById(R.id.photo_image).performClick();
		Activity shown = AppRun.follow();
		assertTrue(shown instanceof ImageDialogActivity);
		// The picture viewer receives the uploaded `relative_url` unchanged as its `imageUrl`
		// extra.
		assertEquals(new JSONObject(picture).getString("relative_url"), shown.getIntent().getStringExtra("imageUrl"));
	}

	@Test
	public void reviewsReceivedShowTagCountsStarsAndComments() throws Exception {
		Activity main = teacher("13170000007", false);
		// Each row is {student, stars, comment, tag ids}. Tag 2 is in both reviews and tag 1 in
		// one, so the screen shows 耐心(2) and 发音标准(1), and 准时 appears with no count.
		for (Object[] r : new Object[][]{{"2001", 5, "讲得清楚", "1,2"}, {"2002", 3, "还行", "2"}}) {
			AppRun.Answer made = new AppRun.Answer();
			HttpApi.evaluation.create(main, 2, "", "", (String) r[0], AppContext.getUid(), (Integer) r[1], (String) r[2], (String) r[3], "1对1", "1", "", made);
			made.await().arr();
		}
		main.findViewById(R.id.row_evaluation).performClick();
		Activity reviews = AppRun.follow();
		AppRun.waitFor(() -> AppRun.texts(reviews).contains("耐心(2)"), 5000);
		// Five stars read 非常好 and three stars read 一般, each next to its student's comment.
		assertTrue(AppRun.texts(reviews).toString(), AppRun.texts(reviews).containsAll(Arrays.asList("我的评价", "发音标准(1)", "耐心(2)", "准时",
				"Tom", "还行", "一般", "Lily", "讲得清楚", "非常好")));
	}

	@Test
	public void refundAppealsShowEvidenceAndAreAcceptedOrRefusedWithReasonsAndPictures() throws Exception {
		// Phone number 13170000008 is not used; each test still gets a number of its own.
		Activity main = teacher("13170000009", false);
		// Two evidence pictures are uploaded, and only Lily's appeal (student 2001) carries them.
		String[] evidence = {upload(main), upload(main)};
		for (String[] r : new String[][]{{"2001", "没有翻译完"}, {"2002", "翻译错误"}}) {
			AppRun.Answer made = new AppRun.Answer();
			new TranslationRequest().matchTranslation(main, r[0], "1", "2", "菜单", null, null, "1", "10", made);
			String id = made.await().obj().getString("translation_id");
			AppRun.Answer taken = new AppRun.Answer();
			HttpApi.order.acceptlater(main, id, AppContext.getUid(), r[0], taken);
			taken.await().arr();
			AppRun.Answer appeal = new AppRun.Answer();
			// Tom's appeal carries an empty picture array, which is why his row hides
			// `image_layout`.
			HttpApi.appeal.createTwo(id, r[0], AppContext.getUid(), r[1], r[0].equals("2001") ? evidence : new String[0], appeal);
			appeal.await().obj();
		}

		main.findViewById(R.id.row_appeal).performClick();
		Activity appeals = AppRun.follow();
		ListView list = (ListView) appeals.findViewById(R.id.listView);
		AppRun.waitFor(() -> list.getAdapter().getCount() == 2, 5000);
		AppRun.settle(300);
		assertTrue(AppRun.texts(appeals).toString(), AppRun.texts(appeals).containsAll(Arrays.asList("申诉退款", "Tom", "\"翻译费\"  10.00元", "翻译错误", "Lily", "没有翻译完")));
		View lily = list.getChildAt(1), tom = list.getChildAt(0);
		assertEquals(View.GONE, tom.findViewById(R.id.image_layout).getVisibility());

		// Tapping the second picture opens the viewer at 2/2 with both URLs, in upload order, as
		// its `url` extra.
		lily.findViewById(R.id.appeal_image2).performClick();
		Activity pictures = AppRun.follow();
		assertTrue(AppRun.texts(pictures).contains("2/2"));
		assertEquals(Arrays.asList(evidence), Arrays.asList(pictures.getIntent().getStringArrayExtra("url")));
		pictures.finish();

		lily.findViewById(R.id.appeal_agree_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "已同意".equals(ShadowToast.getTextOfLatestToast()), 5000);
		AppRun.settle(100);
		assertTrue(AppRun.texts(appeals).toString(), AppRun.texts(appeals).contains("退款成功"));

		tom.findViewById(R.id.appeal_refuse_btn).performClick();
		Activity refusal = AppRun.follow();
		((GridView) refusal.findViewById(R.id.image_gridview)).getChildAt(0).findViewById(R.id.add).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent album;
		// Started intents are popped until the chooser shows up, so the result is answered to the
		// intent the screen actually asked for.
		do album = shadowOf(refusal).getNextStartedActivityForResult().intent; while (!Intent.ACTION_CHOOSER.equals(album.getAction()));
		File photo = File.createTempFile("reply", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		// A real 8×8 PNG is written so that the reply screen can decode the picked file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(refusal).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The application's queue of started activities is emptied so that later `follow` calls do
		// not meet the chooser again.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AppRun.settle(100);
		// After one picture is picked the grid holds two items.
		assertEquals(2, ((GridView) refusal.findViewById(R.id.image_gridview)).getAdapter().getCount());
		((EditText) refusal.findViewById(R.id.content_edit)).setText("已按原文翻译");
		refusal.findViewById(R.id.title_bar_right_imageview).performClick();
		AppRun.waitFor(refusal::isFinishing, 5000);
		AppRun.settle(100);
		assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());

		appeals.finish();
		main.findViewById(R.id.row_appeal).performClick();
		Activity again = AppRun.follow();
		AppRun.waitFor(() -> ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount() == 2, 5000);
		AppRun.settle(300);
		// On reopening, Tom's refused appeal reads 审核中 and Lily's reads 退款成功.
		assertTrue(AppRun.texts(again).toString(), AppRun.texts(again).containsAll(Arrays.asList("审核中", "退款成功")));
		// After Lily's refund the teacher's balance reads 10.00.
		assertEquals("10.00", balance());
		AppRun.Answer listed = new AppRun.Answer();
		// The first page (offset 0, 15 items) lists Tom's appeal first, with the refusal text
		// saved as `refuse_content`.
		HttpApi.appeal.appealList(AppContext.getUid(), 0, 15, listed);
		assertEquals("已按原文翻译", listed.await().arr().getJSONObject(0).getString("refuse_content"));
	}

	/** A picture a student uploads; answers its URL. */
	static String upload(Activity a) throws Exception {
		// The temp file is empty and is declared as 10×10.
		File png = File.createTempFile("proof", ".png");
		AppRun.Answer image = new AppRun.Answer();
		HttpApi.file.imageUpload(a, 10, 10, png, image);
		return image.await().obj().getString("relative_url");
	}

	/**
	 * The teacher's current balance as a string, read through `user/show`; it is empty when the
	 * field is absent.
	 */
	static String balance() throws Exception {
		AppRun.Answer show = new AppRun.Answer();
		HttpApi.user.show(RuntimeEnvironment.getApplication(), AppContext.getUid(), show);
		return show.await().obj().optString("balance");
	}

	/** Gives four stars, ticks the first of the loaded tags, writes a comment and sends it. */
	static void rate(Activity rating, String comment) {
		// The tags load asynchronously, so the first three texts from 发音标准 onward are checked only
		// once the tag group has children.
		AppRun.waitFor(() -> ((ViewGroup) rating.findViewById(R.id.fy_tags)).getChildCount() > 0, 5000);
		assertEquals(Arrays.asList("发音标准", "耐心", "准时"), AppRun.texts(rating).subList(AppRun.texts(rating).indexOf("发音标准"), AppRun.texts(rating).indexOf("发音标准") + 3));
		((RatingBar) rating.findViewById(R.id.start_raing)).setRating(4);
		((ViewGroup) rating.findViewById(R.id.fy_tags)).getChildAt(0).performClick();
		((EditText) rating.findViewById(R.id.ed_content)).setText(comment);
		rating.findViewById(R.id.title_bar_right_imageview).performClick();
		AppRun.waitFor(rating::isFinishing, 5000);
		AppRun.settle(100);
		// The "评论完成" toast after the screen finishes confirms that the review was sent.
		assertEquals("评论完成", ShadowToast.getTextOfLatestToast());
	}

	/** The reviews a user received, as the backend lists them. */
	static JSONObject received(String uid) throws Exception {
		AppRun.Answer list = new AppRun.Answer();
		// Page 1 of the student's reviews.
		HttpApi.evaluation.list(uid, 1, list);
		return list.await().obj();
	}

	/** A student asks for a text translation; waits until it is queued and shown; answers its id. */
	static String request(Activity main, String student) throws Exception {
		AppRun.Answer made = new AppRun.Answer();
		// Assumes the queue is empty beforehand, since it waits for exactly one queued request;
		// the 1.2 s settle lets the card appear.
		new TranslationRequest().matchTranslation(main, student, "1", "2", "你好", null, null, "1", "10", made);
		String id = made.await().obj().getString("translation_id");
		assertTrue(AppRun.waitFor(() -> AppContext.dataList.size() == 1, 10000));
		AppRun.settle(1200);
		return id;
	}

	/**
	 * The ViewPager's first child, the grab card currently on show.
	 */
	static View page(Activity main) {
		return ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0);
	}

	/** An audited teacher on the 抢单 tab who turned order grabbing on. */
	static Activity grabbing(String tel) throws Exception {
		Activity main = auditedTeacher(tel);
		View grab = main.findViewById(R.id.wiperSwitch);
		// A touch at width − 1 (the switch's right edge) turns grabbing on, mirroring the x = 1
		// touch that turns it off.
		touch(grab, grab.getWidth() - 1);
		return main;
	}

	/** The user logs out, so the next start finds nobody logged in. */
	@After
	public void logOut() {
		// `teacher` also calls this method before registering, so each helper-built teacher starts
		// from a logged-out app.
		AppContext.getInstance().logout();
		AppRun.settle(100);
	}

	/** A teacher whose teacher and translation audit passed, logged in on the main screen with 抢单 open. */
	static Activity auditedTeacher(String tel) throws Exception {
		return teacher(tel, true);
	}

	/** A new teacher logged in on the main screen's 我的 tab; when audited, the teacher and translation audit passed and 抢单 is open. */
	static Activity teacher(String tel, boolean audited) throws Exception {
		// A throwaway instance is created just to reuse the `@After` logout.
		new OrderJobsTest().logOut();
		String uid = AppRun.register(tel, "secret1");
		if (!audited) {
			Activity main = AppRun.login(tel, "secret1");
			((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
			AppRun.settle(300);
			return main;
		}
		// The four profile steps run concurrently and `submit_audit` is sent only after all of
		// them have answered, since it is submitted over the saved details.
		AppRun.Answer[] steps = new AppRun.Answer[5];
		for (int i = 0; i < 5; i++) steps[i] = new AppRun.Answer();
		// The name is "T" plus the number's tail from index 7; for example, "13170000001" gives
		// "T0001".
		HttpApi.address.teacher_auth(uid, "T" + tel.substring(7), "", "1", "1990-01-01", "", "", "", "", "", "", "0", steps[0]);
		HttpApi.address.save_teaching_info(uid, "3", "1", "{}", "100", steps[1]);
		HttpApi.address.save_translate_info(uid, "1", "1,2", steps[2]);
		HttpApi.address.save_qualify_auth_info(uid, "{\"1\":{\"image_url\":\"\",\"title\":\"TEFL\"}}", steps[3]);
		for (int i = 0; i < 4; i++) steps[i].await();
		HttpApi.address.submit_audit(uid, "3", steps[4]);
		steps[4].await();
		Activity main = AppRun.login(tel, "secret1");
		assertTrue(main instanceof ServiceMainActivity);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		AppRun.settle(300);
		// Opening the profile screen is what brings back the refreshed `teacher_auth`; the wait
		// continues until it reads "4".
		main.findViewById(R.id.row_profile).performClick();
		Activity profile = AppRun.follow();
		assertTrue(profile instanceof MyProfileActivity);
		AppRun.waitFor(() -> "4".equals(AppContext.teacher_auth), 5000);
		profile.finish();
		// Tab 2 must host the `TopTwoFragment` tagged 抢单 for the grab tests to find `wiperSwitch`
		// and the ViewPager.
		tabs.getTabWidget().getChildTabViewAt(2).performClick();
		AppRun.settle(500);
		assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("抢单") instanceof TopTwoFragment);
		return main;
	}

	static String isAccept() throws Exception {
		AppRun.Answer show = new AppRun.Answer();
		HttpApi.user.show(RuntimeEnvironment.getApplication(), AppContext.getUid(), show);
		// The backend's record of the grab switch, read through `user/show`.
		return show.await().obj().optString("is_accept");
	}

	static void touch(View v, float x) {
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same x, 50 ms apart and at y = 1, form a tap that the switch
		// handles as a touch at that point.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
		AppRun.settle(300);
	}

	/** A student's recorded clip, uploaded as the student's app does; answers the voice_url JSON. */
	static String sound() throws Exception {
		// A four-byte .mp3 file is uploaded with a declared length of 3 seconds.
		File f = File.createTempFile("clip", ".mp3");
		FileOutputStream o = new FileOutputStream(f);
		o.write(new byte[]{(byte) 0xFF, (byte) 0xFB, 0x10, 0x00});
		o.close();
		// A one-element array lets the anonymous handler write the body while the test thread
		// polls it.
		final String[] body = {null};
		HttpApi.file.soundUpload(f, 3, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, String text) {
				body[0] = text;
			}

			@Override
			public void onFailure(int status, Header[] headers, String text, Throwable e) {
				// On failure the body becomes "", so the wait ends at once instead of running out
				// the 5 s.
				body[0] = "";
			}
		});
		AppRun.waitFor(() -> body[0] != null, 5000);
		return body[0];
	}
}
