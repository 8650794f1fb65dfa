/*
 * Drives the app's circle features under Robolectric: browsing by theme with paging and refresh,
 * publishing, post details with comments, likes, replies, sharing and deleting, a user's own page,
 * notices and follow-read recordings. Each test makes fresh accounts with account(), seeds posts,
 * comments and likes straight through HttpApi, logs in through the real login screen, then works
 * the screens. Results are checked against the backend's own lists through listed, newest, shown
 * and comments. Screens opened by clicks are taken with AppRun.follow after drain clears earlier
 * started intents, and onPause and onResume are called by hand where the app reloads on return.
 */
package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.evnolor.R;
import com.tallelio.AppConfig;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.db.ReplyModel;
import com.tallelio.ui.activity.CircleDetailActivity;
import com.tallelio.ui.activity.CircleNotificationActivity;
import com.tallelio.ui.activity.CirclePublishActivity;
import com.tallelio.ui.activity.FollowMeNotificationActivity;
import com.tallelio.ui.activity.FriendCircleActivity;
import com.tallelio.ui.activity.ImageBowerActivity;
import com.tallelio.ui.activity.LoginActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.adapter.FollowMeNotificationAdapter;
import com.tallelio.ui.circle.CircleTabFragment;
import com.tallelio.ui.circle.EditCircleCategoryActivity;
import com.tallelio.ui.fragment.LikeFragment;
import com.tallelio.ui.widget.LoadMoreListView;
import cz.msebera.android.httpclient.Header;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest extends AppRun.FreshProcess {

	/**
	 * Shared by every test in the class and never reset, so each account() call in one JVM run
	 * gets a new number.
	 */
	private static int accounts;

	/** Each test leaves the app logged out, as the other classes in this JVM expect to find it. */
	@After
	public void logOut() {
		// Clears the stored login directly rather than calling logout() as the chat tests do.
		AppContext.getInstance().cleanLoginInfo();
	}

	/** A new account: its phone number and uid. */
	private static String[] account() throws Exception {
		// The first call yields 13150000001, the second 13150000002: four fixed digits and a
		// seven-digit counter.
		String tel = String.format("1315%07d", ++accounts);
		return new String[]{tel, AppRun.register(tel, "secret1")};
	}

	private static String post(String uid, String title, String theme) throws Exception {
		AppRun.Answer a = new AppRun.Answer();
		// Apart from uid, title, content and theme, every field is empty or 0; the picture slots
		// that the two-picture test fills stay empty here. The returned topic_id is what comments
		// and likes refer to.
		HttpApi.circle.Newpublish(RuntimeEnvironment.getApplication(), uid, title, "text of " + title, "", 0, "", "", "", "", "", "", "", "", "", "",
				theme, a);
		return a.await().obj().getString("topic_id");
	}

	/** As AppRun.login, with room for a busy machine. */
	private static Activity login(String tel) throws Exception {
		Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_phone)).setText(tel);
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		// Unlike AppRun.login, it waits up to 30 seconds for both the login flag and a started
		// screen before following it.
		assertTrue(AppRun.waitFor(() -> AppContext.isLogin() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 30000));
		Activity main = AppRun.follow();
		assertTrue(main instanceof ServiceMainActivity);
		return main;
	}

	/** Logs in and opens the 圈子 tab by tapping it, once its themes are in; returns the main screen. */
	private static Activity circleTab(String tel) throws Exception {
		Activity main = login(tel);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
		// 生活 is a theme tab name; seeing it together with a resumed visible page means the themes
		// have loaded.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("生活") && feed(main) != null, 20000));
		return main;
	}

	/** The circle page now shown (the pages live in the 圈子 tab's own fragment manager). */
	private static Fragment page(Activity main) {
		Fragment tab = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("圈子");
		for (Fragment f : tab.getChildFragmentManager().getFragments())
			if (f instanceof CircleTabFragment && f.getUserVisibleHint() && f.isResumed()) return f;
		return null;
	}

	private static LoadMoreListView feed(Activity main) {
		Fragment f = page(main);
		return f == null ? null : (LoadMoreListView) f.getView().findViewById(R.id.listView);
	}

	private static String row(ListView list, int i) {
		// Reads the adapter item, not a view, so off-screen rows count too; past the end it gives
		// null, which equals() compares safely in waits.
		return i < list.getCount() ? ((JSONObject) list.getAdapter().getItem(i)).optString("title") : null;
	}

	private static View withText(View v, String text) {
		// Matches the whole text exactly, depth first; the first match wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static void scrollToEnd(LoadMoreListView list) {
		// Selecting the last row and then reporting an idle scroll is what asks LoadMoreListView
		// for the next page. The wait's result is ignored, so a list with no more pages just costs
		// ten seconds and callers check the count themselves.
		list.setSelection(list.getCount() - 1);
		AppRun.settle(100);
		int before = list.getCount();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.waitFor(() -> list.getCount() != before, 10000);
	}

	@Test
	public void browsePostsByThemeWithPagingRefreshAndTheNewPostDot() throws Exception {
		String[] author = account(), reader = account();
		post(author[1], "Life post", "2");
		// Sixteen theme-1 posts after one theme-2 post: page 0 holds Theme one post 16 down to 2
		// in rows 0 to 14, so the life post falls to page 1.
		for (int i = 1; i <= 16; i++) post(author[1], "Theme one post " + i, "1");
		Activity main = login(reader[0]);
		View circleTab = ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3);
		View dot = circleTab.findViewById(R.id.newnotice);
		// The dot on tab 3 shows before the tab is opened and must turn INVISIBLE on the click.
		assertTrue(AppRun.waitFor(() -> dot.getVisibility() == View.VISIBLE, 10000));
		circleTab.performClick();
		assertEquals(View.INVISIBLE, dot.getVisibility());
		assertTrue(AppRun.waitFor(() -> feed(main) != null && feed(main).getCount() > 0, 20000));
		LoadMoreListView all = feed(main);
		assertEquals(15, all.getCount());
		assertEquals("Theme one post 16", row(all, 0));
		scrollToEnd(all);
		// listed pages are zero-based, so page 1 is what scrolling appended: Theme one post 1 at
		// row 15, then the life post at row 16.
		assertEquals(15 + listed("", 1), all.getCount());
		assertEquals("Life post", row(all, 16));

		withText(main.getWindow().getDecorView(), "学习交流").performClick();
		// A different list instance is how the switch to the theme page is seen.
		assertTrue(AppRun.waitFor(() -> feed(main) != all && feed(main).getCount() > 0, 20000));
		LoadMoreListView theme = feed(main);
		assertEquals(15, theme.getCount());
		assertEquals("Theme one post 16", row(theme, 0));
		scrollToEnd(theme);
		assertEquals(15 + listed("1", 1), theme.getCount());
		// The same split of 15 per page, now without the life post, puts Theme one post 1 at row
		// 15.
		assertEquals("Theme one post 1", row(theme, 15));

		post(author[1], "Fresh post", "1");
		((SwipeRefreshLayout.OnRefreshListener) page(main)).onRefresh();
		// The wait is unchecked; the two asserts below report a failure.
		AppRun.waitFor(() -> "Fresh post".equals(row(theme, 0)), 10000);
		assertEquals(15, theme.getCount());
		assertEquals("Fresh post", row(theme, 0));
	}

	@Test
	public void chooseWhichThemesShowAsTabsKeepingAtLeastOne() throws Exception {
		Activity main = circleTab(account()[0]);
		// Robolectric does not pause main when the editor starts, so the test pauses it here and
		// resumes it below, as a real return would.
		withText(main.getWindow().getDecorView(), "+").performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		Activity edit = AppRun.follow();
		assertTrue(edit instanceof EditCircleCategoryActivity);
		ViewGroup used = (ViewGroup) edit.findViewById(R.id.removeLayout), unused = (ViewGroup) edit.findViewById(R.id.addLayout);
		// Both themes start in the used group; tapping 学习交流 moves it to the unused group, but
		// tapping 生活 then leaves it where it is, because one theme must always stay.
		assertEquals(2, used.getChildCount());
		withText(used, "学习交流").performClick();
		withText(used, "生活").performClick();
		assertEquals(1, used.getChildCount());
		assertTrue(withText(unused, "学习交流") != null && withText(used, "生活") != null);
		// The title bar's left button finishes the editor with no confirm step; main shows the
		// choice only once resumed.
		edit.findViewById(R.id.title_bar_left_layout).performClick();
		assertTrue(edit.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppRun.settle(1000);
		List<String> shown = AppRun.texts(main);
		assertTrue(shown.toString(), shown.contains("生活") && !shown.contains("学习交流"));
	}

	@Test
	public void publishAPostWithNinePicturesAVoiceClipAndATheme() throws Exception {
		String[] me = account();
		Activity main = circleTab(me[0]);
		main.findViewById(R.id.btn_circle_publish).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		Activity pub = AppRun.follow();
		((EditText) pub.findViewById(R.id.txt_title)).setText("Nine pictures");
		((EditText) pub.findViewById(R.id.txt_content)).setText("and a voice");
		// The theme picker is its own screen; picking 生活 finishes it, and the resumed form shows
		// the name.
		pub.findViewById(R.id.txt_theme).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(pub);
		Activity type = AppRun.follow();
		assertTrue(AppRun.waitFor(() -> withText(type.getWindow().getDecorView(), "生活") != null, 10000));
		withText(type.getWindow().getDecorView(), "生活").performClick();
		assertTrue(type.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(pub);
		assertEquals("生活", ((TextView) pub.findViewById(R.id.txt_theme)).getText().toString());

		GridView grid = (GridView) pub.findViewById(R.id.image_gridview);
		// The grid shows two more tiles than pictures until the ninth: 2 tiles with none, 10 with
		// nine. Each pass taps tile i, picks row 1 of the source dialog and answers the pick with
		// a new PNG file.
		for (int i = 0; i < 9; i++) {
			assertEquals(i + 2, grid.getAdapter().getCount());
			tile(grid, i).performClick();
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
			Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
			shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(i))));
		}
		assertEquals(10, grid.getAdapter().getCount());
		// With nine pictures only one extra tile is left, and at index 9 it opens the recording
		// pop-up.
		tile(grid, 9).performClick();
		View record = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		withText(record, "点击录音").performClick();
		// About 1.3 seconds of recording makes voice_time at least 1.
		AppRun.settle(1300);
		withText(record, "点击停止").performClick();
		withText(record, "保存").performClick();

		withText(pub.getWindow().getDecorView(), "发布").performClick();
		assertTrue(AppRun.waitFor(pub::isFinishing, 30000));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Page 0 of theme 2 for this uid must lead with the new post, all nine pictures and an
		// uploaded voice URL.
		JSONObject shown = newest(me[1], "2");
		assertEquals("Nine pictures", shown.getString("title"));
		assertEquals(9, shown.getJSONArray("pic").length());
		assertTrue(shown.getString("voice_url").startsWith("http") && shown.getInt("voice_time") >= 1);

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertTrue(AppRun.waitFor(() -> "Nine pictures".equals(row(feed(main), 0)), 10000));

		// The author edits it from the post's own menu.
		Activity detail = open(main, feed(main), 0);
		detail.findViewById(R.id.more_textview).performClick();
		// 编辑 in the pop-up opens the publish form filled from the post.
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "编辑").performClick();
		Activity edit = AppRun.follow();
		assertEquals("Nine pictures", ((EditText) edit.findViewById(R.id.txt_title)).getText().toString());
		((EditText) edit.findViewById(R.id.txt_title)).setText("Nine pictures, edited");
		withText(edit.getWindow().getDecorView(), "发布").performClick();
		assertTrue(AppRun.waitFor(edit::isFinishing, 30000));
		JSONObject edited = newest(me[1], "2");
		// The edit updates the same topic in place: only the title changes, while pictures and
		// voice URL stay as they were.
		assertEquals(shown.getString("topic_id"), edited.getString("topic_id"));
		assertEquals("Nine pictures, edited", edited.getString("title"));
		assertEquals(shown.getJSONArray("pic").toString(), edited.getJSONArray("pic").toString());
		assertEquals(shown.getString("voice_url"), edited.getString("voice_url"));
	}

	/** Taps a row of a feed and returns the post screen it opens, with its first comments in. */
	private static Activity open(Activity from, ListView list, int i) throws Exception {
		// Without the drain, follow() could return a screen started earlier; the wait for swipe_ly
		// is not asserted, so a slow load still returns the screen.
		drain();
		list.getAdapter().getView(i, null, list).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
		Activity detail = AppRun.follow();
		assertTrue(detail instanceof CircleDetailActivity);
		AppRun.waitFor(() -> detail.findViewById(R.id.swipe_ly).getVisibility() == View.VISIBLE, 10000);
		return detail;
	}

	/** Forgets screens asked for and already dealt with, so follow() opens the next one asked for. */
	private static void drain() {
		// getNextStartedActivity removes each intent it returns, so looping until null empties the
		// queue.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
	}

	private static String comment(String uid, String topic, String text) throws Exception {
		return comment(uid, topic, null, text);
	}

	/** A comment on the post or, with a followId, a reply under that comment. */
	private static String comment(String uid, String topic, String followId, String text) throws Exception {
		ReplyModel reply = new ReplyModel();
		reply.uid = uid;
		reply.topicId = topic;
		// Wraps the text in the rtf XML form with no sprites; level 1 without followId makes a top
		// comment, level 2 with a comment's id a reply under it.
		reply.comment = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><rtf><text>" + text + "</text><sprites></sprites></rtf>";
		reply.level = followId == null ? 1 : 2;
		reply.followId = followId;
		AppRun.Answer a = new AppRun.Answer();
		HttpApi.circle.commentCircle(RuntimeEnvironment.getApplication(), reply.toRequestParams(), a);
		// The returned reply_id lets a caller reply under this comment.
		return a.await().obj().getString("reply_id");
	}

	@Test
	public void openAPostWithItsPagedCommentsPicturesAndAuthor() throws Exception {
		String[] author = account(), reader = account();
		AppRun.Answer a = new AppRun.Answer();
		// Unlike post(), two picture URLs are passed, which the detail grid must show as two
		// tiles.
		HttpApi.circle.Newpublish(RuntimeEnvironment.getApplication(), author[1], "Two pictures", "see them", "", 0, "", AppConfig.API_URL + "files/a.png",
				AppConfig.API_URL + "files/b.png", "", "", "", "", "", "", "", "1", a);
		String topic = a.await().obj().getString("topic_id");
		// 31 comments are one more than the 30 the detail loads first, so one scroll to the end
		// must bring in the last.
		for (int i = 1; i <= 31; i++) comment(author[1], topic, "comment " + i);
		Activity main = circleTab(reader[0]);
		assertTrue(AppRun.waitFor(() -> "Two pictures".equals(row(feed(main), 0)), 10000));
		Activity detail = open(main, feed(main), 0);
		List<String> texts = AppRun.texts(detail);
		assertTrue(texts.toString(), texts.contains("Two pictures") && texts.contains("see them") && texts.contains("共31条回复"));
		LoadMoreListView comments = (LoadMoreListView) detail.findViewById(R.id.listview);
		// The list counts its header views, so they are taken off to count comments.
		assertTrue(AppRun.waitFor(() -> comments.getCount() - comments.getHeaderViewsCount() == 30, 10000));
		scrollToEnd(comments);
		assertEquals(31, comments.getCount() - comments.getHeaderViewsCount());

		GridView pictures = (GridView) detail.findViewById(R.id.gv);
		assertEquals(2, pictures.getAdapter().getCount());
		// Position 1 opens the image viewer on the second picture, shown as 2/2.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		Activity bower = AppRun.follow();
		assertTrue(bower instanceof ImageBowerActivity);
		assertTrue(AppRun.texts(bower).toString(), AppRun.texts(bower).contains("2/2"));

		detail.findViewById(R.id.view_profile).performClick();
		Activity page = AppRun.follow();
		assertTrue(page instanceof FriendCircleActivity);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("1篇内容"), 10000));
	}

	private static View tile(GridView grid, int position) {
		// getView builds a fresh tile for the position, and clicks on its btn_show reach the
		// adapter's handlers.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_show);
	}

	private static File picture(int i) throws Exception {
		File f = File.createTempFile("pic" + i, ".png");
		// Widths of 40 plus i pixels make each picture file differ.
		ImageIO.write(new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** How many posts of a theme the backend lists on a page. */
	private static int listed(String theme, int page) {
		AppRun.Answer a = new AppRun.Answer();
		// The uid is left empty; page numbers start at 0, so 1 is the second page.
		HttpApi.circle.circleNewList(RuntimeEnvironment.getApplication(), "", theme, page, a);
		return a.await().arr().length();
	}

	/** The newest post of a theme as the backend lists it. */
	private static JSONObject newest(String uid, String theme) throws Exception {
		AppRun.Answer a = new AppRun.Answer();
		HttpApi.circle.circleNewList(RuntimeEnvironment.getApplication(), uid, theme, 0, a);
		// Page 0, so index 0 is the newest; an empty list throws from getJSONObject.
		return a.await().arr().getJSONObject(0);
	}

	@Test
	public void likeCommentShareAndDeleteAPost() throws Exception {
		String[] author = account(), reader = account(), other = account();
		String topic = post(author[1], "Like me", "1");
		// The inner call runs first and returns the author's comment id, under which the third
		// account replies, giving that comment one child.
		comment(other[1], topic, comment(author[1], topic, "first"), "agreed");
		Activity main = circleTab(reader[0]);
		assertTrue(AppRun.waitFor(() -> "Like me".equals(row(feed(main), 0)), 10000));
		Activity detail = open(main, feed(main), 0);
		detail.findViewById(R.id.bottom_like).performClick();
		// The like must show in the reader's detail as is_like 1 and in the check box; a second
		// click takes like_count back to 0.
		assertTrue(AppRun.waitFor(() -> shown(reader[1], topic).optInt("is_like") == 1, 10000));
		assertTrue(AppRun.waitFor(((CheckBox) detail.findViewById(R.id.bottom_like))::isChecked, 10000));
		detail.findViewById(R.id.bottom_like).performClick();
		assertTrue(AppRun.waitFor(() -> shown(reader[1], topic).optInt("like_count") == 0, 10000));

		ListView comments = (ListView) detail.findViewById(R.id.listview);
		assertTrue(AppRun.waitFor(() -> comments.getCount() > comments.getHeaderViewsCount(), 10000));
		commentRow(comments, "first").findViewById(R.id.btn_like).performClick();
		// The comment's like is checked on the first item of the backend list.
		assertTrue(AppRun.waitFor(() -> comments(reader[1], topic).optJSONObject(0).optInt("is_like") == 1, 10000));

		// The toolbar button answers the post itself, so the backend lists well said as a second
		// top comment.
		detail.findViewById(R.id.toolbar_reply_btn).performClick();
		((EditText) detail.findViewById(R.id.keyboard_edit_text)).setText("well said");
		detail.findViewById(R.id.keyboard_btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// btn_comment targets the comment; the voice key then switches to hold-to-record, and a
		// down and an up about 1.3 seconds apart send a voice reply as its second child.
		commentRow(comments, "first").findViewById(R.id.btn_comment).performClick();
		detail.findViewById(R.id.keyboard_btn_voice).performClick();
		View record = detail.findViewById(R.id.keyboard_btn_record);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AppRun.settle(1300);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(AppRun.waitFor(() -> comments(reader[1], topic).optJSONObject(0).optJSONArray("children").length() == 2, 10000));
		JSONArray shown = comments(reader[1], topic);
		assertTrue(shown.toString(), shown.optJSONObject(1).optString("comment").contains("well said"));
		JSONObject voice = shown.optJSONObject(0).optJSONArray("children").optJSONObject(1);
		assertTrue(voice.toString(), voice.optString("voiceUrl").startsWith("http"));
		// Answering the first reply shown under the comment addresses that reply's author.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		assertTrue(AppRun.waitFor(() -> feed(main) != null, 10000));
		Activity again = open(main, feed(main), 0);
		ListView reread = (ListView) again.findViewById(R.id.listview);
		assertTrue(AppRun.waitFor(() -> reread.getCount() > reread.getHeaderViewsCount(), 10000));
		((ViewGroup) commentRow(reread, "first").findViewById(R.id.reply_layout)).getChildAt(0).performClick();
		((EditText) again.findViewById(R.id.keyboard_edit_text)).setText("thanks");
		again.findViewById(R.id.keyboard_btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> comments(reader[1], topic).optJSONObject(0).optJSONArray("children").length() == 3, 10000));
		assertEquals(other[1], comments(reader[1], topic).optJSONObject(0).optJSONArray("children").optJSONObject(2).getString("targetId"));

		// Reset so that showedToast judges only this share attempt.
		ShadowToast.reset();
		detail.findViewById(R.id.title_bar_right_imageview1).performClick();
		AppRun.settle(100);
		assertTrue(ShadowToast.showedToast("手机中没有安装微信客户端"));
		// On a phone with WeChat, a post without a picture is shared without a thumbnail.
		AppRun.installWeChat(detail);
		detail.findViewById(R.id.title_bar_right_imageview1).performClick();
		AppRun.settle(100);
		// image_one picks a share target, and the dialog must be closed afterwards.
		ShadowDialog.getLatestDialog().findViewById(R.id.image_one).performClick();
		AppRun.settle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With the login cleared, a like click must open LoginActivity instead; the drain makes
		// that the next started intent.
		AppContext.getInstance().cleanLoginInfo();
		drain();
		detail.findViewById(R.id.bottom_like).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		Activity mine = circleTab(author[0]);
		assertTrue(AppRun.waitFor(() -> "Like me".equals(row(feed(mine), 0)), 10000));
		Activity own = open(mine, feed(mine), 0);
		own.findViewById(R.id.more_textview).performClick();
		// Only the author's menu is used here; confirming 删除 must finish the screen, toast 删除完成
		// and make circleDetail answer with a nonzero code.
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(own::isFinishing, 10000));
		assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
		AppRun.Answer gone = new AppRun.Answer();
		HttpApi.circle.circleDetail(RuntimeEnvironment.getApplication(), author[1], topic, gone);
		assertTrue(gone.await().code != 0);
	}

	@Test
	public void aReplyKeepsTheFullWidthPunctuationTypedInIt() throws Exception {
		String[] author = account(), reader = account();
		String topic = post(author[1], "Ask me", "1");
		Activity main = circleTab(reader[0]);
		assertTrue(AppRun.waitFor(() -> "Ask me".equals(row(feed(main), 0)), 10000));
		Activity detail = open(main, feed(main), 0);
		detail.findViewById(R.id.toolbar_reply_btn).performClick();
		EditText box = (EditText) detail.findViewById(R.id.keyboard_edit_text);
		// One character at a time, as typing would, so anything watching the box sees each
		// full-width comma and question mark.
		for (char c : "好，吗？".toCharArray()) box.append(String.valueOf(c));
		detail.findViewById(R.id.keyboard_btn_send).performClick();
		assertTrue(AppRun.waitFor(() -> comments(reader[1], topic).length() == 1, 10000));
		String sent = comments(reader[1], topic).optJSONObject(0).optString("comment");
		// The stored rtf text must keep the full-width marks exactly as typed.
		assertTrue(sent, sent.contains("<text>好，吗？</text>"));
	}

	/** The row the post screen shows for a comment. */
	private static View commentRow(ListView list, String text) {
		// Items after the headers are searched by their comment field, which holds the rtf XML, so
		// contains matches the plain text inside it. The returned view is built anew by getView,
		// not the row on screen.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++)
			if (((JSONObject) list.getAdapter().getItem(i)).optString("comment").contains(text)) return list.getAdapter().getView(i, null, list);
		throw new AssertionError("no comment " + text);
	}

	private static JSONObject shown(String uid, String topic) {
		AppRun.Answer a = new AppRun.Answer();
		// Asked as the given uid, so is_like reflects that user.
		HttpApi.circle.circleDetail(RuntimeEnvironment.getApplication(), uid, topic, a);
		return a.await().obj();
	}

	/** The post's comments as the backend lists them. */
	private static JSONArray comments(String uid, String topic) {
		AppRun.Answer a = new AppRun.Answer();
		// Page 0 only; each item is a top comment with its replies under children.
		HttpApi.circle.commentList(RuntimeEnvironment.getApplication(), uid, topic, 0, a);
		return a.await().arr();
	}

	@Test
	public void aUsersCirclePagePagedWithLongPressDeletingOnesOwn() throws Exception {
		String[] me = account();
		// 31 posts give 30 rows on first load, one more after scrolling, and 31篇内容 in the header.
		for (int i = 1; i <= 31; i++) post(me[1], "Mine " + i, "2");
		Activity main = circleTab(me[0]);
		assertTrue(AppRun.waitFor(() -> "Mine 31".equals(row(feed(main), 0)), 10000));
		Activity detail = open(main, feed(main), 0);
		detail.findViewById(R.id.view_profile).performClick();
		Activity page = AppRun.follow();
		assertTrue(page instanceof FriendCircleActivity);
		LoadMoreListView list = (LoadMoreListView) page.findViewById(R.id.listView);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(page).contains("31篇内容"), 10000));
		assertEquals(30, list.getCount() - list.getHeaderViewsCount());
		scrollToEnd(list);
		assertEquals(31, list.getCount() - list.getHeaderViewsCount());

		// Position 1, with a null view, is the newest post, Mine 31; deleting it must drop the
		// header to 30篇内容 and leave Mine 30 newest on the backend.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView count = (TextView) page.findViewById(R.id.txt_topic_count);
		assertTrue(AppRun.waitFor(() -> "30篇内容".equals(count.getText().toString()), 10000));
		assertEquals("删除完成", ShadowToast.getTextOfLatestToast());
		assertEquals("Mine 30", newest(me[1], "2").getString("title"));

		drain();
		// The same position now opens Mine 30.
		list.performItemClick(null, 1, 1);
		assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Activity opened = AppRun.follow();
		assertTrue(opened instanceof CircleDetailActivity);
		assertTrue(AppRun.texts(opened).contains("Mine 30"));
	}

	@Test
	public void circleNotificationsOfCommentsAndLikesOpenThePost() throws Exception {
		String[] author = account(), fan = account();
		String topic = post(author[1], "Noticed post", "1");
		comment(fan[1], topic, "nice one");
		AppRun.Answer like = new AppRun.Answer();
		// The like must answer code 0; the 3 is passed as is.
		HttpApi.circle.like(RuntimeEnvironment.getApplication(), fan[1], topic, 3, like);
		assertEquals(0, like.await().code);
		Activity main = login(author[0]);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(AppRun.waitFor(() -> AppRun.texts(main).contains("圈子通知"), 20000));
		// Row 0 of the conversation list is clicked, as built by getView; the wait above ensures
		// the 圈子通知 contact is shown.
		ListView contacts = (ListView) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("对话").getView().findViewById(R.id.listView);
		drain();
		contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
		Activity notices = AppRun.follow();
		assertTrue(notices instanceof CircleNotificationActivity);
		// The notice quotes the post title with a space before it.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(notices).toString().contains("在\" Noticed post\"文章中发出了新回复"), 10000));
		assertTrue(AppRun.texts(notices).toString(), AppRun.texts(notices).contains("nice one"));
		// RadioButton_two switches to the likes, whose list visibleList finds.
		notices.findViewById(R.id.RadioButton_two).performClick();
		assertEquals(1, visibleList(notices).getCount());
		assertTrue(AppRun.texts(notices).toString().contains("在\" Noticed post\"文章中给你点了个赞"));

		// Fragment 0 of the notice screen is taken as the comment list.
		ListView comments = (ListView) ((FragmentActivity) notices).getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
		drain();
		comments.performItemClick(comments.getAdapter().getView(0, null, comments), 0, 0);
		assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
		Activity opened = AppRun.follow();
		assertTrue(opened instanceof CircleDetailActivity);
		assertTrue(AppRun.texts(opened).contains("Noticed post"));

		// After a refresh brings a newer comment and like, the top rows open the newer post.
		String newer = post(author[1], "Newer post", "1");
		comment(fan[1], newer, "newer one");
		AppRun.Answer likeNewer = new AppRun.Answer();
		HttpApi.circle.like(RuntimeEnvironment.getApplication(), fan[1], newer, 3, likeNewer);
		assertEquals(0, likeNewer.await().code);
		// Every fragment refreshes through its OnRefreshListener; the newer items come first, so
		// row 0 of both lists must open Newer post.
		for (Fragment f : ((FragmentActivity) notices).getSupportFragmentManager().getFragments())
			((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(notices).contains("newer one") && visibleList(notices).getCount() == 2, 10000));
		for (ListView list : new ListView[]{comments, visibleList(notices)}) {
			drain();
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
			assertTrue(AppRun.texts(AppRun.follow()).contains("Newer post"));
		}
	}

	private static ListView visibleList(Activity a) {
		// Returns the first LikeFragment's list, whether or not it is shown.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof LikeFragment) return (ListView) f.getView().findViewById(R.id.listView);
		throw new AssertionError("no like list");
	}

	@Test
	public void hearStudentsFollowReadRecordings() throws Exception {
		String[] teacher = account(), student = account();
		String topic = post(teacher[1], "Read after me", "1");
		File clip = File.createTempFile("follow", ".mp3");
		// A ten-byte clip is enough for the upload call.
		Files.write(clip.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0});
		final String[] url = {null};
		HttpApi.file.soundUpload(clip, 2, new ApiTextReponse() {
			@Override
			public void onSuccess(int status, Header[] headers, String body) {
				// The url is cut from the raw reply body with a regex and its escaped slashes
				// restored; a failure sets an empty string, so the wait below ends either way.
				url[0] = body.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1").replace("\\/", "/");
			}

			@Override
			public void onFailure(int status, Header[] headers, String body, Throwable e) {
				url[0] = "";
			}
		});
		assertTrue(AppRun.waitFor(() -> url[0] != null, 10000));
		AppRun.Answer follow = new AppRun.Answer();
		// The reading is recorded with a length of 2, which the list shows as 2".
		HttpApi.circle.follow(RuntimeEnvironment.getApplication(), student[1], topic, url[0], 2, follow);
		assertEquals(0, follow.await().code);

		Activity main = login(teacher[0]);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		AppRun.settle(300);
		drain();
		main.findViewById(R.id.row_follow_me).performClick();
		Activity list = AppRun.follow();
		assertTrue(list instanceof FollowMeNotificationActivity);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		assertTrue(AppRun.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() == 1, 10000));
		assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("2\""));

		// Robolectric's MediaPlayer needs media info for the URL, here 2000 ms long, before it can
		// prepare it; tapping content_sound must then start the adapter's soundPlayer.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url[0]), new ShadowMediaPlayer.MediaInfo(2000, 0));
		FollowMeNotificationAdapter adapter = (FollowMeNotificationAdapter) rows.getAdapter();
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.content_sound).performClick();
		assertTrue(AppRun.waitFor(() -> adapter.soundPlayer.isPlaying(), 5000));
	}

	/** Opens the publish form from the user's own circle page, reached through a post of theirs. */
	private static Activity ownPublishForm(String[] me) throws Exception {
		// One post gives the feed a row to open; from its detail, the profile page's title-bar
		// text opens the older publish form.
		post(me[1], "My first", "1");
		Activity main = circleTab(me[0]);
		assertTrue(AppRun.waitFor(() -> "My first".equals(row(feed(main), 0)), 10000));
		Activity detail = open(main, feed(main), 0);
		detail.findViewById(R.id.view_profile).performClick();
		Activity page = AppRun.follow();
		page.findViewById(R.id.title_bar_right_textview).performClick();
		return AppRun.follow();
	}

	/** Picks a picture for the form and answers the crop it asks for. */
	private static void cropPicture(Activity pub) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pub.findViewById(R.id.title_bar_right_imageview2).performClick();
		Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
		shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(0))));
		Intent crop = shadowOf(pub).getNextStartedActivityForResult().intent;
		// The crop output is read from the extra named output, and the second picture is copied
		// there, so the form receives a picture other than the one picked.
		Files.copy(picture(1).toPath(), new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath());
		shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, new Intent());
		AppRun.settle(100);
	}

	/** Records a clip of about a second in the form's recorder and saves it. */
	private static void recordClip(Activity pub) {
		// The third title-bar image opens the recorder pop-up; its buttons are found by their
		// labels.
		pub.findViewById(R.id.title_bar_right_imageview3).performClick();
		View record = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		withText(record, "点击录音").performClick();
		AppRun.settle(1300);
		withText(record, "点击停止").performClick();
		withText(record, "保存").performClick();
		AppRun.settle(100);
	}

	@Test
	public void publishWithTheOlderOnePictureFormFromOnesCirclePage() throws Exception {
		String[] me = account();
		Activity pub = ownPublishForm(me);
		assertTrue(pub instanceof CirclePublishActivity);
		((EditText) pub.findViewById(R.id.txt_title)).setText("One picture");
		((EditText) pub.findViewById(R.id.txt_content)).setText("old form");
		cropPicture(pub);
		recordClip(pub);
		// In this form the title bar's left text publishes.
		pub.findViewById(R.id.title_bar_left_textview).performClick();
		assertTrue(AppRun.waitFor(pub::isFinishing, 30000));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// With the theme left empty the list spans themes; this form's post carries one image_url
		// rather than a pic array.
		JSONObject shown = newest(me[1], "");
		assertEquals("One picture", shown.getString("title"));
		assertTrue(shown.getString("image_url").startsWith("http") && shown.getString("voice_url").startsWith("http"));
	}

	@Test
	public void publishingAfterDeletingTheCroppedPictureAsksForOne() throws Exception {
		String[] me = account();
		Activity pub = ownPublishForm(me);
		((EditText) pub.findViewById(R.id.txt_title)).setText("No picture");
		((EditText) pub.findViewById(R.id.txt_content)).setText("it was deleted");
		cropPicture(pub);
		// Long-pressing the photo and confirming removes the cropped picture.
		pub.findViewById(R.id.photo).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		recordClip(pub);
		pub.findViewById(R.id.title_bar_left_textview).performClick();
		AppRun.settle(1000);
		// Publishing without a picture must stop with this toast, leaving no dialog open and the
		// form still open.
		assertEquals("请上传一张图片", ShadowToast.getTextOfLatestToast());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !pub.isFinishing());
	}
}
