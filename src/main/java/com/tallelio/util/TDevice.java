/*
 * Device helpers that query display density, manifest meta-data, the package version, the soft
 * keyboard and the active network. Density, meta-data, version and network calls read the context
 * from BaseApplication.context(), while the keyboard calls use the given view's context. A failed
 * package lookup is logged and answered with null, 0 or an empty string instead of throwing.
 */
package com.tallelio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tallelio.base.BaseApplication;

/** 设备相关信息 */
public class TDevice {

	public static float dpToPixel(float dp) {
		// The result is unrounded, e.g. 10 dp at density 3 gives 30.0.
		return dp * BaseApplication.context().getResources().getDisplayMetrics().density;
	}

	/** 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null */
	public static String getMetaDataValue(String name) {
		Context context = BaseApplication.context();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				// toString turns non-string meta-data, such as a number, into its text.
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static PackageInfo getPackageInfo() {
		Context context = BaseApplication.context();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		// When the package lookup fails, getVersionCode gives 0 and getVersionName an empty
		// string.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public static void hideSoftKeyboard(View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, e.g. through
		// hideSoftKeyboard.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/** 当前是否连着 wifi */
	public static boolean isWifiOpen() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which reads as no wifi.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
