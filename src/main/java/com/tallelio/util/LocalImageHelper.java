/*
 * Keeps the application context of whatever context init receives in a static field.
 */
package com.tallelio.util;

import android.content.Context;

/** 本地图片帮助类，在 AppContext.onCreate 中初始化 */
public class LocalImageHelper {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
