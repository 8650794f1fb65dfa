/*
 * Runs each account job from the launcher through the real screens, against the backend reached
 * through AppRun. The jobs are choosing a sign-in, phone login and its input checks, registration
 * with an SMS code and a profile, password reset, WeChat binding, logout, and leaving with two
 * back presses. Helpers act as a person would: type focuses and fills a field, and click presses a
 * view and returns the activity it started, or null. sms reads the code a screen received, and
 * completeProfile answers the album and crop intents with a generated image. Every test begins
 * logged out.
 */
package com.tallelio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnolor.R;
import com.evnolor.wxapi.WXEntryActivity;
import com.tallelio.AppContext;
import com.tallelio.AppRun;
import com.tallelio.api.HttpApi;
import com.tallelio.ui.activity.BindPhoneActivity;
import com.tallelio.ui.activity.LoginActivity;
import com.tallelio.ui.activity.RegiestActivity;
import com.tallelio.ui.activity.SelectLoginActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.activity.SetPasswordActivity;
import com.tallelio.ui.activity.SettingActivity;
import com.tallelio.ui.activity.UpdateProfileActivity;
import com.yuntongxun.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

/** Account and sign-in jobs, each from the app's start through its own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppRun.FreshProcess {

	// Logins are kept in the app's config, which outlives a test in this JVM.
	@Before
	@After
	public void loggedOut() {
		// Running both before and after means a test that fails midway still leaves no login
		// behind.
		AppContext.getInstance().cleanLoginInfo();
	}

	/**
	 * Returns the screen the launcher starts, which is the sign-in chooser while logged out.
	 */
	private static Activity start() throws Exception {
		AppRun.launch();
		return AppRun.follow();
	}

	/**
	 * The waitFor call, with a condition already true, comes before follow. A null result means
	 * the press started no activity, which the tests use to show a refused input.
	 */
	private static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		AppRun.waitFor(() -> true, 0);
		return AppRun.follow();
	}

	/**
	 * Gives the field focus before filling it, as tapping it would.
	 */
	private static void type(Activity a, int id, String text) {
		shadowOf(a).setCurrentFocus(a.findViewById(id));
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The SMS a person would read: the code the screen got back from user/check. */
	private static String sms(final Activity a) throws Exception {
		// Reads the screen's private captcha field by reflection. It waits up to 5 s until the
		// field holds something other than the empty string, then returns it.
		final Field f = a.getClass().getDeclaredField("captcha");
		f.setAccessible(true);
		AppRun.waitFor(() -> {
			try {
				return !"".equals(f.get(a));
			} catch (IllegalAccessException e) {
				return false;
			}
		}, 5000);
		return (String) f.get(a);
	}

	/**
	 * Finds a visible TextView whose text matches exactly. When none is found it fails with every
	 * text on screen.
	 */
	private static View byText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no " + text + " in " + AppRun.texts(a));
		return v;
	}

	/**
	 * Depth-first, first match wins. A view that is not VISIBLE hides its whole subtree.
	 */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/**
	 * Presses login and waits up to 5 s for AppContext to report a login. It then settles for 200
	 * ms before follow returns the screen that was opened.
	 */
	private static Activity loginAs(Activity login, String password) throws Exception {
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppRun.waitFor(AppContext::isLogin, 5000));
		AppRun.settle(200);
		return AppRun.follow();
	}

	/** Fills the sign-up profile as a person would: introduction, name, an avatar from the album and crop apps; then 完成. */
	private static Activity completeProfile(Activity profile, String name, String intro) throws Exception {
		// The profile is paused while the introduction screen is open and resumed after it closes,
		// the order a device gives. The introduction is only checked on the profile once it has
		// been resumed.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
		Activity introScreen = click(profile, R.id.btn_learn_level);
		type(introScreen, R.id.content_edit, intro);
		byText(introScreen, "完成").performClick();
		assertTrue(introScreen.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
		assertTrue(AppRun.texts(profile).contains(intro));
		type(profile, R.id.ed_name, name);
		// The avatar comes from the album and the crop screen, as their apps would answer.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		profile.findViewById(R.id.btn_photo).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// The first dialog item led to an album pick; its intent is taken so a result can be
		// returned for it.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File photo = new File(profile.getCacheDir(), "photo.png");
		try (FileOutputStream o = new FileOutputStream(photo)) {
			// A 300 by 300 PNG in the cache directory plays the picked photo.
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The crop request names its output file in the output extra. The photo is copied there,
		// as a crop app would write it, before the OK result.
		File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
		java.nio.file.Files.copy(photo.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
		byText(profile, "完成").performClick();
		// The profile closes only after its save; up to 8 s are allowed.
		assertTrue(AppRun.waitFor(profile::isFinishing, 8000));
		return AppRun.follow();
	}

	// Job 1: the first screen offers log-in, registration and WeChat log-in.
	@Test
	public void selectLoginOffersLoginRegisterAndWeChat() throws Exception {
		Activity select = start();
		assertTrue(select instanceof SelectLoginActivity);
		assertTrue(click(select, R.id.btn_login) instanceof LoginActivity);
		Activity reg = click(select, R.id.btn_regiest);
		assertTrue(reg instanceof RegiestActivity);
		assertTrue(AppRun.texts(reg).contains("填写手机号"));
		// Without the WeChat client the press starts nothing, and a toast says so.
		assertEquals(null, click(select, R.id.wx_btn_login));
		assertEquals("手机中没有安装微信客户端", toast());
	}

	// Job 2: log in with phone and password; a wrong password shows the server's message.
	@Test
	public void loginWithPhoneAndPassword() throws Exception {
		// The account is created before the screens are used; register returns its uid.
		String uid = AppRun.register("13110000002", "secret2");
		Activity login = click(start(), R.id.btn_login);
		type(login, R.id.et_phone, "13110000002");
		type(login, R.id.et_password, "wrong-pw");
		// A wrong password starts no screen. The server's message arrives later as a toast, so it
		// is awaited.
		assertEquals(null, click(login, R.id.btn_login));
		AppRun.waitFor(() -> "手机号或密码错误".equals(toast()), 5000);
		assertEquals("手机号或密码错误", toast());
		assertFalse(AppContext.isLogin());
		Activity main = loginAs(login, "secret2");
		assertEquals(uid, AppContext.getUid());
		assertEquals("13110000002", AppContext.getInstance().getUserLoginNum());
		assertTrue(main instanceof ServiceMainActivity);
		// The login screen closes once the main screen opens.
		assertTrue(login.isFinishing());
	}

	// The login screen refuses an empty phone and an empty or short password before asking the server.
	@Test
	public void loginRefusesIncompleteInput() throws Exception {
		Activity login = click(start(), R.id.btn_login);
		// Each case is phone, password and the expected toast. "12345" has five characters, one
		// short of the six the message asks for.
		String[][] cases = {{"", "secret1", "填写手机号"}, {"13110000001", "", "填写密码"}, {"13110000001", "12345", "密码长度是6~16位"}};
		for (String[] c : cases) {
			type(login, R.id.et_phone, c[0]);
			type(login, R.id.et_password, c[1]);
			assertEquals(null, click(login, R.id.btn_login));
			assertEquals(c[2], toast());
			// The login screen stays after each refusal.
			assertTrue(AppRun.texts(login).contains("登录"));
		}
	}

	// Job 3: register with the SMS code, complete the profile, then log in with the new account.
	@Test
	public void registerCompleteProfileThenLogIn() throws Exception {
		Activity reg = click(start(), R.id.btn_regiest);
		type(reg, R.id.et_phone, "13110000003");
		// Asks for the SMS code. On this screen the et_password field takes the code, and
		// et_passwords takes the new password.
		reg.findViewById(R.id.txt_check).performClick();
		type(reg, R.id.et_password, sms(reg));
		type(reg, R.id.et_passwords, "secret3");
		reg.findViewById(R.id.btn_login).performClick();
		assertTrue(AppRun.waitFor(reg::isFinishing, 5000));
		Activity profile = AppRun.follow();
		assertTrue(profile instanceof UpdateProfileActivity);
		Activity login = completeProfile(profile, "Teacher Three", "I teach spoken Chinese.");
		assertTrue(login instanceof LoginActivity);
		// The login screen opens with the new phone number already filled in.
		assertEquals("13110000003", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
		assertTrue(loginAs(login, "secret3") instanceof ServiceMainActivity);
		AppRun.Answer me = new AppRun.Answer();
		// Reads the profile back from the server to show that name and introduction were saved.
		HttpApi.user.show(login, AppContext.getUid(), me);
		assertEquals("Teacher Three", me.await().obj().getString("name"));
		assertEquals("I teach spoken Chinese.", me.obj().getString("introduce"));
	}

	// Job 4: reset a forgotten password with the SMS code, then log in with the new one.
	@Test
	public void resetForgottenPasswordThenLogIn() throws Exception {
		AppRun.register("13110000004", "oldpass4");
		Activity forgot = click(click(start(), R.id.btn_login), R.id.btn_foget);
		assertTrue(AppRun.texts(forgot).contains("忘记密码"));
		type(forgot, R.id.et_phone, "13110000004");
		forgot.findViewById(R.id.txt_check).performClick();
		type(forgot, R.id.et_password, sms(forgot));
		Activity set = click(forgot, R.id.btn_login1);
		assertTrue(set instanceof SetPasswordActivity);
		// A second copy of the reset screen is opened with the same intent, to be tried after the
		// first has spent the code.
		Activity twice = AppRun.start(new Intent(set.getIntent()));
		type(set, R.id.et_passwords, "newpass4");
		set.findViewById(R.id.btn_finish1).performClick();
		assertTrue(AppRun.waitFor(set::isFinishing, 5000));
		Activity login = AppRun.follow();
		// The code is spent: a second reset screen is refused and stays open.
		type(twice, R.id.et_passwords, "newpass5");
		twice.findViewById(R.id.btn_finish1).performClick();
		assertTrue(AppRun.waitFor(() -> "请先获取验证码".equals(toast()), 5000));
		assertFalse(twice.isFinishing());
		// The login screen carries the phone number; the old password now fails and the new one
		// logs in.
		assertEquals("13110000004", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
		type(login, R.id.et_password, "oldpass4");
		assertEquals(null, click(login, R.id.btn_login));
		AppRun.waitFor(() -> "手机号或密码错误".equals(toast()), 5000);
		assertFalse(AppContext.isLogin());
		assertTrue(loginAs(login, "newpass4") instanceof ServiceMainActivity);
	}

	// Job 5: WeChat log-in as far as the stand-in lets it, then bind the WeChat id to a phone account.
	@Test
	public void bindWeChatLoginToPhoneAccount() throws Exception {
		Intent entry = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// Opened without a WeChat answer, the entry screen closes at once.
		assertTrue(AppRun.start(entry).isFinishing());
		// An answer as WeChat would hand it back: the OAuth server is not reachable here, so the screen closes.
		Activity wx = AppRun.start(new Intent(entry).putExtra("errCode", 0).putExtra("state", "talkworld_login").putExtra("code", "c5"));
		// Closing can take until the OAuth request fails, so up to 8 s are allowed.
		assertTrue(AppRun.waitFor(wx::isFinishing, 8000));
		// WXEntryActivity's answer for a WeChat id with no account opens BindPhoneActivity so.
		String uid = AppRun.register("13110000005", "secret5");
		// Opens the bind screen directly with these extras. The openid is later looked up through
		// checkBind.
		Activity bind = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("openid", "wx-13110000005")
				.putExtra("name", "Wei").putExtra("sex", "1").putExtra("imagUrl", "").putExtra("index", "r"));
		type(bind, R.id.et_phone, "13110000005");
		bind.findViewById(R.id.txt_check).performClick();
		type(bind, R.id.et_token, sms(bind));
		type(bind, R.id.et_password, "secret5");
		bind.findViewById(R.id.btn_next).performClick();
		assertTrue(AppRun.waitFor(bind::isFinishing, 5000));
		Activity profile = AppRun.follow();
		assertTrue(profile instanceof UpdateProfileActivity);
		// Binding logs in as the phone account, so the current uid is the registered one.
		assertEquals(uid, AppContext.getUid());
		// After binding, completeProfile leads to the main screen, where after registration it led
		// to the login screen.
		assertTrue(completeProfile(profile, "Wei", "Bound through WeChat.") instanceof ServiceMainActivity);
		AppRun.Answer bound = new AppRun.Answer();
		HttpApi.weixin.checkBind("wx-13110000005", bound);
		// checkBind with the openid returns the phone account's uid.
		assertEquals(uid, bound.await().obj().getString("uid"));
	}

	// Job 6: log out from the settings screen.
	@Test
	public void logOutFromSettings() throws Exception {
		String uid = AppRun.register("13110000006", "secret6");
		Activity main = AppRun.login("13110000006", "secret6");
		// Waits for the chat SDK to connect, so that the logout can be seen to disconnect it.
		assertTrue(AppRun.waitFor(() -> SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS, 5000));
		Activity settings = click(main, R.id.row_setting);
		assertTrue(settings instanceof SettingActivity);
		settings.findViewById(R.id.btn_logout).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The logout is confirmed with the dialog's positive button and then given 300 ms to
		// settle.
		AppRun.settle(300);
		assertFalse(AppContext.isLogin());
		assertNotEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
		// Logging out closes both the main and the settings screens and opens the login screen.
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertTrue(AppRun.follow() instanceof LoginActivity);
		AppRun.Answer me = new AppRun.Answer();
		HttpApi.user.show(settings, uid, me);
		// The server now reports the user offline, as "0".
		assertEquals("0", me.await().obj().getString("is_online"));
	}

	// Job 7: back twice on the main screen leaves the app. The exit is caught by a security manager
	// that refuses System.exit for the second press only; the app's code is unchanged.
	@Test
	public void backTwiceOnMainScreenLeavesTheApp() throws Exception {
		AppRun.register("13110000007", "secret7");
		Activity main = AppRun.login("13110000007", "secret7");
		// Only ACTION_DOWN is sent. The first press shows a toast and keeps the screen open.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		AppRun.waitFor(() -> true, 0);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// Both checkPermission overloads are emptied so that installing and removing this manager
		// is itself allowed. Only exit throws, carrying its status in the message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.dispatchKeyEvent(back);
			fail("no exit");
		} catch (SecurityException e) {
			// The app exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without it. The main looper is then advanced
			// 2 s before the finish and the disconnect are checked.
			System.setSecurityManager(before);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertTrue(main.isFinishing());
		// Leaving also disconnects the chat SDK.
		assertNotEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, SDKCoreHelper.getConnectState());
	}
}
