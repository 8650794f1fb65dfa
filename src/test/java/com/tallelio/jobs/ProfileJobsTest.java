/*
 * Tests a new teacher's profile and certification work under Robolectric, each test starting from
 * a fresh login on the 我的 tab. The areas covered are the basic profile with avatar crop, the text
 * and voice introduction, audit submission and failure, identity and certificates, the teacher and
 * translation services, and the QR card. `mine` registers, logs in and keeps the main screen in
 * the static `main`, which `row` and `back(main)` reuse. The other helpers play the device's part:
 * they answer startActivityForResult, pick items in dialogs, press buttons in the newest popup
 * found through the shadow window manager, drag the picker, and pause and resume a screen to show
 * a return. Results are checked both on screen through `AppRun.texts` and on the backend through
 * `HttpApi`.
 */
package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnolor.R;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.FailureAuditActivity;
import com.tallelio.ui.activity.MyProfileActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The profile and certification jobs, each from the "我的" tab through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppRun.FreshProcess {

	/**
	 * Mounted external storage is reported for code that checks it before writing files. Every
	 * media source is given a 2000 ms length, so recorded and downloaded clips can be prepared
	 * without per-URL setup.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	/**
	 * Set by `mine` in every test and used by `row` and `back(main)`, so those helpers are valid
	 * only after `mine` has run.
	 */
	private static Activity main;

	/** Leaves no one logged in for the next test, whichever class it is in. */
	@After
	public void logout() {
		if (AppContext.isLogin()) AppContext.getInstance().logout();
	}

	/** Registers and logs in a new teacher, then opens the "我的" tab's row; returns the screen it opens. */
	private static Activity mine(String tel, int row) throws Exception {
		// A logged-in user is cleared first so that registering the new number starts clean.
		if (AppContext.isLogin()) AppContext.getInstance().logout();
		AppRun.register(tel, "secret1");
		main = AppRun.login(tel, "secret1");
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		AppRun.settle(300);
		return row(row);
	}

	/** Opens a row of the "我的" tab again. */
	private static Activity row(int row) throws Exception {
		click(main, row);
		return AppRun.follow();
	}

	/**
	 * The teacher's stored profile as the backend shows it, used to check what the screens saved.
	 */
	private static JSONObject teacher() throws Exception {
		AppRun.Answer a = new AppRun.Answer();
		HttpApi.address.teacherShow(AppContext.getUid(), a);
		return a.await().obj();
	}

	private static void pickItem(int position) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView l = d.getListView();
		// The child view is passed as well as the position; it is null if that row has not been
		// laid out.
		l.performItemClick(l.getChildAt(position), position, position);
		AppRun.settle(100);
	}

	/** Presses the picker's 确定 in the popup the screen shows last. */
	private static void pickerSure(Activity a) {
		popupClick(a, R.id.sure);
	}

	private static List<View> windows(Activity a) {
		// The views currently added to the activity's window manager; the last one is the most
		// recently shown popup.
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(WindowManager.class))).getViews();
	}

	private static void popupClick(Activity a, int id) {
		List<View> views = windows(a);
		views.get(views.size() - 1).findViewById(id).performClick();
		AppRun.settle(150);
	}

	/** Drags the picker in the popup the screen shows last up by the given number of rows, then presses 确定. */
	private static void pickerRow(Activity a, int rows) {
		List<View> views = windows(a);
		View picker = views.get(views.size() - 1).findViewById(R.id.pickerView);
		// One picker row is taken as 18 sp × 2.2. At density 1 that is 39.6 px, so `rows` = 1
		// drags from y 400 to 360.4, and `rows` = 0 is a tap that keeps the current row.
		float row = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 18, a.getResources().getDisplayMetrics()) * 2.2f;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++)
			picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, i == 0 ? 400 : 400 - row * rows, 0));
		pickerSure(a);
	}

	/** Taps an image slot, chooses the album and picks a new picture file. */
	private static void pickPicture(Activity a, int id, String name) throws Exception {
		// Item 1 of the image dialog is the album.
		click(a, id);
		pickItem(1);
		answer(a, new Intent().setData(Uri.fromFile(image(name))));
	}

	private static File image(String name) throws Exception {
		// The file sits in the cache directory under the given name, so calling again with the
		// same name overwrites it.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
		return f;
	}

	/** Answers the screen's last startActivityForResult as the picker or crop screen would. */
	private static Intent answer(Activity a, Intent result) {
		// The request is popped from the activity's queue and the application's queue is emptied,
		// so a later look at started activities sees only what the result handling starts.
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
		AppRun.settle(150);
		return asked;
	}

	/** Taps a view and lets the screen handle it (butterknife re-arms its clicks on the main looper). */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppRun.settle(150);
	}

	/** The profile editor, focused as a device focuses the first field of a targetSdk 22 window. */
	private static Activity editor(Activity profile) throws Exception {
		click(profile, R.id.layout_one);
		return focused(AppRun.follow());
	}

	/** Focuses the first field, as a device does for a targetSdk 22 window. */
	private static Activity focused(Activity a) {
		View decor = a.getWindow().getDecorView();
		// `FOCUS_DOWN` from the decor view lands on the first focusable field, and
		// `setCurrentFocus` makes the activity report it as focused.
		decor.requestFocus(View.FOCUS_DOWN);
		shadowOf(a).setCurrentFocus(decor.findFocus());
		return a;
	}

	private static void pickDate(int year, int month, int day) {
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are passed 1-based and `DatePicker` takes them 0-based; for example, (1992, 5, 9)
		// sets 1992-04-09 internally and shows 1992-05-09.
		date.updateDate(year, month - 1, day);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
	}

	private static void clickRow(ListView list, int position, int id) {
		// Rows of a list that loads asynchronously appear late, so the row must exist before it is
		// tapped.
		AppRun.waitFor(() -> list.getChildCount() > position, 5000);
		list.getChildAt(position).findViewById(id).performClick();
		AppRun.settle(150);
	}

	/** Returns to a screen as a device does when the one above it closes. */
	private static void back(Activity a) {
		// Pause followed by resume replays `onResume`, where screens refresh from what the closed
		// screen saved.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		AppRun.settle(100);
	}

	@Test
	public void editTheBasicProfileAndSeeItReopened() throws Exception {
		Activity profile = mine("13120000001", R.id.row_profile);
		Activity edit = editor(profile);
		AppRun.settle(300);
		((EditText) edit.findViewById(R.id.ed_name)).setText("Mia Chen");
		// Avatar: album, then the crop writes its output where the screen asked.
		click(edit, R.id.btn_photo);
		pickItem(0);
		answer(edit, new Intent().setData(Uri.fromFile(image("album.png"))));
		Intent crop = shadowOf(edit).peekNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra("output");
		// `Files.copy` requires that the target does not already exist.
		java.nio.file.Files.copy(image("crop.png").toPath(), new File(out.getPath()).toPath());
		answer(edit, new Intent());
		click(edit, R.id.btn_gender);
		// Item 1 of the gender dialog is expected to show as 女.
		pickItem(1);
		click(edit, R.id.btn_birthday);
		pickDate(1992, 5, 9);
		click(edit, R.id.btn_mother_lan);
		Activity country = AppRun.follow();
		ListView list = (ListView) country.findViewById(R.id.country_listview);
		AppRun.waitFor(() -> list.getCount() > 0, 5000);
		// Tapping a country row returns to the editor; `back(edit)` then refreshes the editor from
		// the choice.
		list.performItemClick(null, 1, 1);
		click(edit, R.id.country_where);
		country = AppRun.follow();
		ListView list2 = (ListView) country.findViewById(R.id.country_listview);
		AppRun.waitFor(() -> list2.getCount() > 0, 5000);
		list2.performItemClick(null, 0, 0);
		back(edit);
		click(edit, R.id.btn_learn_level);
		Activity intro = AppRun.follow();
		((EditText) intro.findViewById(R.id.content_edit)).setText("I teach English.");
		click(intro, R.id.title_bar_right_imageview);
		back(edit);
		click(edit, R.id.btn_learn_lan);
		AppRun.settle(500);
		// The picker opens a popup after a short delay, hence the 500 ms settle, and 确定 accepts
		// its default row.
		pickerSure(edit);
		click(edit, R.id.layout_city);
		AppRun.settle(500);
		pickerSure(edit);
		click(edit, R.id.title_bar_right_imageview);
		// Saving uploads the avatar and the profile before the editor finishes, so the wait runs
		// up to 8 s.
		AppRun.waitFor(edit::isFinishing, 8000);
		assertTrue(edit.isFinishing());
		Activity again = editor(profile);
		AppRun.settle(500);
		List<String> shown = AppRun.texts(again);
		for (String s : new String[]{"Mia Chen", "女", "1992-05-09", "英国", "中国", "北京", "海淀区", "I teach English."})
			assertTrue(s + " in " + shown, shown.contains(s));
		// The avatar stored on the backend is the cropped file, whose name contains crop_.
		assertTrue(teacher().getString("profile_image_url").contains("crop_"));
	}

	@Test
	public void writeAnIntroductionAndRecordPlayDeleteAndSaveAVoiceIntroduction() throws Exception {
		Activity profile = mine("13120000002", R.id.row_profile);
		Activity edit = editor(profile);
		((EditText) edit.findViewById(R.id.ed_name)).setText("Leo Wang");
		click(edit, R.id.btn_learn_level);
		Activity intro = AppRun.follow();
		((EditText) intro.findViewById(R.id.content_edit)).setText("Ten years of teaching.");
		click(intro, R.id.title_bar_right_imageview);
		back(edit);
		click(edit, R.id.audio_layout);
		Activity audio = AppRun.follow();
		for (int take = 0; take < 2; take++) {
			click(audio, R.id.btn_record);
			// Recording runs 2.3 s, a little past the 2000 ms every clip is given in `storage`.
			AppRun.settle(2300);
			click(audio, R.id.btn_record_confirm);
			assertEquals(View.VISIBLE, audio.findViewById(R.id.ly_play).getVisibility());
			click(audio, R.id.btn_play);
			click(audio, R.id.btn_play);
			// The first take is deleted after confirmation, which brings back the record panel;
			// the second take is kept.
			if (take == 0) {
				click(audio, R.id.btn_delete);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
				AppRun.settle(100);
				assertEquals(View.VISIBLE, audio.findViewById(R.id.ly_record).getVisibility());
			}
		}
		click(audio, R.id.title_bar_right_imageview);
		// Saving the voice uploads it, hence the longer 15 s wait.
		AppRun.waitFor(audio::isFinishing, 15000);
		assertTrue(audio.isFinishing());
		back(edit);
		click(edit, R.id.title_bar_right_imageview);
		AppRun.waitFor(edit::isFinishing, 8000);
		JSONObject t = teacher();
		assertEquals("Ten years of teaching.", t.getString("introduce"));
		// The saved voice is an .mp3 of at least 2 seconds.
		assertTrue(t.getString("voice_url").endsWith(".mp3") && t.getInt("voice_time") >= 2);
		click(editor(profile), R.id.audio_layout);
		audio = AppRun.follow();
		// The reopened screen shows the stored length as 00:0N, which holds only while
		// `voice_time` is a single digit.
		assertTrue(AppRun.texts(audio).toString(), AppRun.texts(audio).contains("00:0" + t.getInt("voice_time")));
	}

	@Test
	public void submitForAuditAndSeeWhyItFailed() throws Exception {
		Activity profile = mine("13120000003", R.id.row_profile);
		AppRun.Answer basic = new AppRun.Answer();
		// The basic details are written straight to the backend instead of through the editor.
		HttpApi.address.teacher_auth(AppContext.getUid(), "Ann Li", "", "2", "1990-01-01", "1", "2", "11", "111", "Hi", "", "0", basic);
		basic.await();
		// As this session's profile, identity and teacher-service screens leave them, with no certificate uploaded.
		AppContext.is_basic_info = AppContext.is_indentity_info = AppContext.is_teacher_info = "1";
		AppContext.is_translate_info = "0";
		// Resuming the profile makes it redraw from the flags just set, and it then shows 待审核.
		back(profile);
		AppRun.settle(500);
		assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).contains("待审核"));
		click(profile, R.id.btn_submit);
		AppRun.waitFor(profile::isFinishing, 5000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Resuming `main` makes the tab ask for `user/show`.
		back(main);
		// The tab's user/show answer brings the refusal back before the row is tapped.
		assertTrue(AppRun.waitFor(() -> "3".equals(AppContext.teacher_auth), 5000));
		Activity failed = row(R.id.row_profile);
		assertTrue(String.valueOf(failed), failed instanceof FailureAuditActivity);
		AppRun.settle(500);
		assertTrue(AppRun.texts(failed).toString(), AppRun.texts(failed).contains("教学信息未填写；未上传资质证书；"));
		// `order_button` on the failure screen leads back to the profile, which now reads 审核失败.
		click(failed, R.id.order_button);
		profile = AppRun.follow();
		assertTrue(String.valueOf(profile), profile instanceof MyProfileActivity);
		AppRun.settle(500);
		assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).contains("审核失败"));
	}

	@Test
	public void verifyIdentityAndUploadThreeNamedCertificatesThenDeleteOne() throws Exception {
		Activity profile = mine("13120000004", R.id.row_profile);
		click(profile, R.id.layout_two);
		Activity accreditation = AppRun.follow();
		click(accreditation, R.id.layout_one);
		Activity identity = AppRun.follow();
		((EditText) identity.findViewById(R.id.edit_real_name)).setText("Ann Li");
		((EditText) identity.findViewById(R.id.edit_id_card)).setText("E12345678");
		pickPicture(identity, R.id.image_id_one, "front.png");
		pickPicture(identity, R.id.image_id_two, "back.png");
		click(identity, R.id.title_bar_right_imageview);
		AppRun.waitFor(identity::isFinishing, 8000);
		AppRun.Answer info = new AppRun.Answer();
		HttpApi.address.show_info(AppContext.getUid(), info);
		assertEquals("E12345678", info.await().obj().getString("id_card"));
		// The identity answer keeps the uploaded back-side file name at the end of `image_path_2`.
		assertTrue(info.obj().getString("image_path_2").endsWith("back.png"));
		back(accreditation);
		click(accreditation, R.id.layout_two);
		Activity certs = AppRun.follow();
		// Each certificate kind is a different entry in the add popup and is paired here with one
		// name.
		int[] kinds = {R.id.teacher_certification_text, R.id.high_text, R.id.Professional_certificate_text};
		String[] names = {"TESOL", "CELTA", "IELTS 8"};
		for (int i = 0; i < 3; i++) {
			click(certs, R.id.add_layout);
			popupClick(certs, kinds[i]);
			Activity naming = AppRun.follow();
			((EditText) naming.findViewById(R.id.edit_cer_name)).setText(names[i]);
			pickPicture(naming, R.id.image_cer, "cer" + i + ".png");
			click(naming, R.id.title_bar_right_imageview);
			// The naming screen finishes as soon as it is saved; the certificate list is saved to
			// the backend later, from its own save button.
			assertTrue(naming.isFinishing());
			back(certs);
		}
		click(certs, R.id.title_bar_right_imageview);
		AppRun.waitFor(certs::isFinishing, 10000);
		// Three certificates are stored in `qualify_info`.
		assertEquals(3, qualify().length());
		// The certificate screen is reached again from the 我的 row, through profile and
		// accreditation, to see what was saved.
		certs = row(R.id.row_profile);
		click(certs, R.id.layout_two);
		click(AppRun.follow(), R.id.layout_two);
		certs = AppRun.follow();
		AppRun.settle(500);
		assertTrue(AppRun.texts(certs).toString(), AppRun.texts(certs).containsAll(java.util.Arrays.asList(names)));
		// `delete_two` removes the second certificate, CELTA, after confirmation.
		click(certs, R.id.delete_two);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(500);
		JSONObject left = qualify();
		assertEquals(2, left.length());
		// Keys are not renumbered after a delete: "1" and "3" remain, and "3" still holds IELTS 8.
		assertEquals("IELTS 8", left.getJSONObject("3").getString("title"));
		assertTrue(!AppRun.texts(certs).contains("CELTA"));
	}

	/**
	 * The backend's `qualify_info` object, keyed by certificate number.
	 */
	private static JSONObject qualify() throws Exception {
		AppRun.Answer a = new AppRun.Answer();
		HttpApi.address.show_qualify_info(AppContext.getUid(), a);
		return a.await().obj().getJSONObject("qualify_info");
	}

	@Test
	public void openTheTeacherServiceWithScopeExperienceAchievementTagsAndRequirements() throws Exception {
		Activity profile = mine("13120000005", R.id.row_profile);
		// As the profile and identity screens leave them once done.
		AppContext.is_basic_info = AppContext.is_indentity_info = "1";
		click(profile, R.id.layout_three);
		Activity open = AppRun.follow();
		click(open, R.id.layout_one);
		// Both pickers keep their default row; the texts they leave behind are read afterwards to
		// compare with the backend.
		pickerSure(open);
		click(open, R.id.layout_two);
		pickerSure(open);
		String age = ((android.widget.TextView) open.findViewById(R.id.one_textView)).getText().toString();
		String language = ((android.widget.TextView) open.findViewById(R.id.two_textView)).getText().toString();
		click(open, R.id.layout_three);
		Activity scope = AppRun.follow();
		ListView courses = (ListView) scope.findViewById(R.id.scope_listview);
		AppRun.waitFor(() -> courses.getCount() > 0, 5000);
		courses.performItemClick(null, 0, 0);
		Activity topics = AppRun.follow();
		// The first topic row is ticked, and then a custom topic 商务口语 is added through the dialog.
		clickRow((ListView) topics.findViewById(R.id.scope_listview), 0, R.id.liner_layout);
		click(topics, R.id.add_layout);
		AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) custom.findViewById(R.id.content_edit)).setText("商务口语");
		custom.findViewById(R.id.save_btn).performClick();
		click(topics, R.id.title_bar_right_imageview);
		back(scope);
		click(scope, R.id.title_bar_right_imageview);
		back(open);
		click(open, R.id.layout_five);
		Activity experiences = AppRun.follow();
		click(experiences, R.id.add_layout);
		Activity experience = AppRun.follow();
		click(experience, R.id.layout_one);
		pickDate(2015, 9, 1);
		click(experience, R.id.layout_two);
		pickDate(2019, 6, 30);
		// Text pasted past the 500-character limit is cut at its tail.
		String a499 = new String(new char[499]).replace('\0', 'a');
		((EditText) experience.findViewById(R.id.content_edit)).setText(a499 + "XYZ");
		assertEquals(a499 + "X", ((EditText) experience.findViewById(R.id.content_edit)).getText().toString());
		((EditText) experience.findViewById(R.id.content_edit)).setText("Taught at a language school");
		click(experience, R.id.title_bar_right_imageview);
		back(experiences);
		click(experiences, R.id.title_bar_right_imageview);
		back(open);
		click(open, R.id.layout_six);
		Activity achievements = AppRun.follow();
		click(achievements, R.id.add_layout);
		// The achievement screen is focused like the editor, before its title is typed.
		Activity achievement = focused(AppRun.follow());
		((EditText) achievement.findViewById(R.id.one_edit)).setText("Best Teacher");
		click(achievement, R.id.layout_two);
		pickDate(2018, 12, 1);
		((EditText) achievement.findViewById(R.id.content_edit)).setText(a499 + "XYZ");
		assertEquals(a499 + "X", ((EditText) achievement.findViewById(R.id.content_edit)).getText().toString());
		((EditText) achievement.findViewById(R.id.content_edit)).setText("City award");
		click(achievement, R.id.title_bar_right_imageview);
		back(achievements);
		click(achievements, R.id.title_bar_right_imageview);
		back(open);
		click(open, R.id.layout_seven);
		Activity tags = AppRun.follow();
		// The preset `humour` tag shows as 风趣幽默 and the typed 耐心 is added after it; both are saved
		// in that order.
		click(tags, R.id.humour);
		((EditText) tags.findViewById(R.id.edittext)).setText("耐心");
		click(tags, R.id.add_layout);
		click(tags, R.id.title_bar_right_imageview);
		back(open);
		click(open, R.id.layout_eight);
		Activity criteria = AppRun.follow();
		((EditText) criteria.findViewById(R.id.content_edit)).setText("Adults only");
		click(criteria, R.id.title_bar_right_imageview);
		back(open);
		((EditText) open.findViewById(R.id.four_edittext)).setText("150");
		click(open, R.id.title_bar_right_imageview);
		AppRun.waitFor(open::isFinishing, 8000);
		assertTrue(open.isFinishing());
		JSONObject t = teacher();
		assertEquals(age, t.getString("teaching_age"));
		assertEquals(language, t.getString("language_name"));
		assertEquals("150", t.getString("price_hour"));
		assertTrue(t.getJSONArray("teaching_tags").toString(), t.getJSONArray("teaching_tags").toString().contains("商务口语"));
		assertEquals("Taught at a language school", t.getJSONArray("resumes").getJSONObject(0).getString("content"));
		assertEquals("Best Teacher", t.getJSONArray("honors").getJSONObject(0).getString("title"));
		assertEquals("Adults only", t.getString("admission_condition"));
		// The tags are stored as objects with a `tag` field, in the order they were added.
		assertEquals("[{\"tag\":\"风趣幽默\"},{\"tag\":\"耐心\"}]", t.getJSONArray("tags").toString());
		click(row(R.id.row_profile), R.id.layout_three);
		List<String> shown = AppRun.texts(AppRun.follow());
		// The reopened service screen joins the tags with a trailing space after each.
		for (String s : new String[]{age, language, "150", "Adults only", "风趣幽默 耐心 "})
			assertTrue(s + " in " + shown, shown.contains(s));
	}

	@Test
	public void openAndThenCloseTheTranslationService() throws Exception {
		Activity profile = mine("13120000006", R.id.row_profile);
		AppContext.is_basic_info = AppContext.is_indentity_info = "1";
		click(profile, R.id.layout_four);
		Activity open = AppRun.follow();
		click(open, R.id.btn_one);
		// The first picker keeps its first row and the second is dragged one row down; the saved
		// languages come out as 中文 and 英文.
		pickerRow(open, 0);
		click(open, R.id.btn_two);
		pickerRow(open, 1);
		ViewGroup fields = (ViewGroup) open.findViewById(R.id.fy_tags);
		// The field tags load asynchronously; three are expected, and the first is ticked and its
		// text kept for comparison.
		AppRun.waitFor(() -> fields.getChildCount() == 3, 5000);
		fields.getChildAt(0).performClick();
		String field = ((android.widget.TextView) fields.getChildAt(0)).getText().toString();
		click(open, R.id.title_bar_right_imageview);
		AppRun.waitFor(open::isFinishing, 5000);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject t = teacher();
		assertEquals("1", t.getString("translate_open"));
		assertEquals(field, t.getJSONArray("translate_field").getJSONObject(0).getString("name"));
		assertEquals("[\"中文\",\"英文\"]", names(t.getJSONArray("translate_language")));
		// Approved for translation (profile and certificate on file, audit submitted), the service can be closed.
		AppRun.Answer basic = new AppRun.Answer(), q = new AppRun.Answer(), audit = new AppRun.Answer();
		HttpApi.address.teacher_auth(AppContext.getUid(), "Ann Li", "", "2", "1990-01-01", "1", "2", "11", "111", "Hi", "", "0", basic);
		basic.await();
		// A certificate is saved before the audit is submitted with "2".
		HttpApi.address.save_qualify_auth_info(AppContext.getUid(), "{\"1\":{\"image_url\":\"x.png\",\"title\":\"CATTI\"}}", q);
		q.await();
		HttpApi.address.submit_audit(AppContext.getUid(), "2", audit);
		audit.await();
		// Reopening the profile from the 我的 row shows the translation service as 已开通.
		profile = row(R.id.row_profile);
		AppRun.settle(500);
		assertTrue(AppRun.texts(profile).toString(), AppRun.texts(profile).contains("已开通"));
		click(profile, R.id.layout_four);
		Activity close = AppRun.follow();
		AppRun.settle(300);
		// The close screen shows the service's first language.
		assertEquals("中文", ((android.widget.TextView) close.findViewById(R.id.one_textView)).getText().toString());
		click(close, R.id.btn_submit);
		AppRun.waitFor(close::isFinishing, 5000);
		assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", teacher().getString("translate_open"));
	}

	/**
	 * Turns an array of objects into a JSON array of their `name` strings, so the stored languages
	 * can be compared as one string.
	 */
	private static String names(org.json.JSONArray a) throws Exception {
		org.json.JSONArray n = new org.json.JSONArray();
		for (int i = 0; i < a.length(); i++) n.put(a.getJSONObject(i).getString("name"));
		return n.toString();
	}

	@Test
	public void showSaveAndShareTheQrCard() throws Exception {
		Activity card = mine("13120000007", R.id.row_code);
		ImageView code = (ImageView) card.findViewById(R.id.code);
		// The QR code is drawn once the progress spinner is gone, and the code view then holds a
		// `BitmapDrawable`.
		AppRun.waitFor(() -> card.findViewById(R.id.animProgress).getVisibility() == View.GONE, 8000);
		assertTrue(code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(AppContext.getName(), ((android.widget.TextView) card.findViewById(R.id.name)).getText().toString());
		click(card, R.id.save_btn);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The grab tab's timer broadcasts too: find the scan request among the broadcasts.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).reduce((a, b) -> b).get();
		// The saved card file is not empty.
		assertTrue(new File(scan.getData().getPath()).length() > 0);
		click(card, R.id.search_btn);
		// The share panel is open at this point, and its window is counted so that closing it can
		// be seen.
		int shown = windows(card).size();
		// The WeChat friend share goes to the stand-in (no WeChat here), and the share panel closes.
		popupClick(card, R.id.image_one);
		// Choosing the first share target closes the panel, leaving one window fewer.
		assertEquals(shown - 1, windows(card).size());
	}
}
