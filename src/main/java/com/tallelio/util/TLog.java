/*
 * Sends debug messages under the TLog tag; a null message is logged as "null".
 */
package com.tallelio.util;

import android.util.Log;

/** 调试日志 */
public class TLog {
	public static final String LOG_TAG = "TLog";

	public static void log(String msg) {
		Log.d(LOG_TAG, String.valueOf(msg));
	}
}
