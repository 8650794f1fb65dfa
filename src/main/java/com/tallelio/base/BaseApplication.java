/*
 * Application base that stores the application Context and Resources in static fields in onCreate,
 * so static helpers can reach them from anywhere afterwards. Before onCreate those fields are
 * null. Preferences go to a private store named app_pref. Toasts are posted to the main looper, so
 * any thread may call the toast helpers.
 */
package com.tallelio.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

/**
 * AppContext 的基类：全局 Context/Resources、偏好设置读写、Toast 提示
 */
public class BaseApplication extends Application {

	private static final String PREF_NAME = "app_pref";

	static Context _context;
	static Resources _resource;
	/**
	 * Bound to the main looper when the class loads, so posted work always runs on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate() {
		super.onCreate();
		_context = getApplicationContext();
		_resource = _context.getResources();
	}

	public static synchronized Context context() {
		return _context;
	}

	public static Resources resources() {
		return _resource;
	}

	/** 当前进程是否为应用主进程(进程名与包名相同) */
	protected boolean isMainProcess() {
		// The process whose pid matches ours is the main one when its name equals the package
		// name; if the list is null or holds no entry for this pid, the process counts as main.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int pid = Process.myPid();
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return getPackageName().equals(info.processName);
				}
			}
		}
		return true;
	}

	private static SharedPreferences getPreferences() {
		return context().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void set(String key, String value) {
		// commit writes synchronously, so the caller blocks until the value is stored.
		getPreferences().edit().putString(key, value).commit();
	}

	public static String get(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void showToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public static void showToastShort(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	private static void showToast(final String message, final int duration) {
		// Toasts must be created on a Looper thread; posting here lets background threads call
		// showToast.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context(), message, duration).show();
			}
		});
	}
}
