package com.tallelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnolor.R;
import com.tallelio.api.ApiHttpClient;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.ui.activity.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import stub.backend.BackendServer;

/** Runs the app as its host would: the backend stand-in, the launcher from the manifest, started screens. */
public final class AppRun {

	private AppRun() {
	}

	public static void backend() {
		try {
			BackendServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds; HTTP answers arrive from worker threads. */
	public static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public static void settle(long millis) {
		waitFor(() -> false, millis);
	}

	/** The activity the manifest names as MAIN/LAUNCHER, created, started and resumed. */
	public static Activity launch() throws ClassNotFoundException {
		String app = RuntimeEnvironment.getApplication().getPackageName();
		return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
	}

	/** The screens this test started, the newest first. */
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, intent).create();
		started.add(0, screen);
		// As on a device, a screen that finishes in onCreate goes no further.
		if (!screen.get().isFinishing()) screen.start().postCreate(null).resume().visible();
		Activity a = screen.get();
		settle(300);
		return a;
	}

	/** Starts the screen that the app asked for last, or returns null when it asked for none. */
	public static Activity follow() throws ClassNotFoundException {
		// Robolectric hands back the newest request first; the older ones lie under it, as on a device.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return next == null ? null : start(next);
	}

	/** The texts a person sees on the screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0) out.add(t.toString());
			CharSequence h = ((TextView) v).getHint();
			if (t.length() == 0 && h != null && h.length() > 0) out.add("[" + h + "]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Registers a phone account on the backend through the app's own request class; returns its uid. */
	public static String register(String tel, String password) throws InterruptedException, JSONException {
		Answer check = new Answer();
		HttpApi.user.check(tel, "86", "", check);
		check.await().obj();
		Answer create = new Answer();
		HttpApi.user.create(tel, "86", password, "device", create);
		return create.await().obj().getString("uid");
	}

	/** Logs in through LoginActivity as a person would and returns the screen it opens. */
	public static Activity login(String tel, String password) throws ClassNotFoundException {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		((EditText) login.findViewById(R.id.et_phone)).setText(tel);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(AppContext::isLogin, 5000);
		settle(200);
		return follow();
	}

	/** Collects one API answer the way the app's handlers receive it. */
	public static class Answer extends ApiJsonResponse {
		public Object data;
		public int code = Integer.MIN_VALUE;
		public String msg;

		@Override
		public void onApiSuccess(JSONObject response) {
			code = 0;
			data = response;
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			code = 0;
			data = response;
		}

		@Override
		public void onApiFailure(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public Answer await() {
			if (!waitFor(() -> code != Integer.MIN_VALUE, 10000)) throw new AssertionError("no answer");
			return this;
		}

		/** The answer's data object; fails unless the call succeeded with one. */
		public JSONObject obj() {
			if (!(data instanceof JSONObject)) throw new AssertionError(code + " " + msg);
			return (JSONObject) data;
		}

		public JSONArray arr() {
			if (!(data instanceof JSONArray)) throw new AssertionError(code + " " + msg);
			return (JSONArray) data;
		}
	}

	/**
	 * A job test class extends it, so that each test starts as a new process would: the app's statics live as long
	 * as the JVM, and surefire runs every test class in one.
	 */
	public abstract static class FreshProcess {

		@BeforeClass
		public static void backend() {
			AppRun.backend();
		}

		/**
		 * As in a new process: a fresh event bus with only this test's application on it (the screens of earlier
		 * tests stay registered on the old one, and Robolectric drops its queued main-thread deliveries between
		 * tests), and none of the lesson, request, badge or certification state that an earlier test left in
		 * AppContext.
		 * The app's HTTP client (android-async-http 1.4.9) shares one HttpContext among all its requests, so two
		 * running at once can read each other's released connection ("Connection has been shut down") and fail at
		 * random; the tests send the app's requests one at a time, once the one it sent on starting has ended.
		 */
		@Before
		public void newProcess() throws ReflectiveOperationException {
			ThreadPoolExecutor starting = (ThreadPoolExecutor) ApiHttpClient.getHttpClient().getThreadPool();
			waitFor(() -> starting.getCompletedTaskCount() == starting.getTaskCount(), 5000);
			ApiHttpClient.getHttpClient().setThreadPool(Executors.newSingleThreadExecutor());
			Field bus = EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
			EventBus.getDefault().register(AppContext.getInstance());
			AppContext.lessonIdList.clear();
			AppContext.creatTimeMap.clear();
			AppContext.currentStudentIdList.clear();
			AppContext.invateLessonTaskMap.clear();
			AppContext.lessonTaskMap.clear();
			AppContext.talkAty = null;
			AppContext.lessonActivity = null;
			AppContext.answerLessonActivity = null;
			AppContext.mac = null;
			AppContext.currentCallId = AppContext.currentLessonId = AppContext.currentStudentId = "";
			AppContext.signInTime = 0;
			AppContext.dataList.clear();
			AppContext.isAccept = false;
			AppContext.isTransfer = true;
			AppContext.teacher_auth = AppContext.translate_auth = AppContext.teacher_auths = "";
			AppContext.is_basic_info = AppContext.is_indentity_info = AppContext.is_teacher_info = AppContext.is_translate_info = "";
		}

		/**
		 * The process ends, and the lesson, invitation, sign-in and countdown timers that it started stop with it;
		 * its screens, finished or not, stop theirs as the system destroys them.
		 */
		@After
		public void processEnds() {
			for (ActivityController<? extends Activity> screen : started) if (!screen.get().isDestroyed()) screen.destroy();
			started.clear();
			for (Timer lesson : AppContext.lessonTaskMap.values()) lesson.cancel();
			AppContext.getInstance().invateLessonTimer.cancel();
			AppContext.getInstance().stopSignInTimer();
			AppContext.stopCountDownTimer();
		}
	}

	/** Gives a screen's WeChat client (its api field) one that says WeChat is installed and sends nothing. */
	public static void installWeChat(Activity screen) throws Exception {
		Field api = screen.getClass().getDeclaredField("api");
		api.setAccessible(true);
		api.set(screen, new IWXAPI() {
			public boolean registerApp(String id) { return true; }
			public boolean isWXAppInstalled() { return true; }
			public int getWXAppSupportAPI() { return 570425345; }
			public boolean sendReq(BaseReq req) { return false; }
		});
	}
}
