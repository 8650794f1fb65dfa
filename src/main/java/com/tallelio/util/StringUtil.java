/*
 * Holds a blank-string test that trims first and a chat-style date formatter.
 */
package com.tallelio.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {

	/** null、空串或只含空白字符时返回 true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 聊天时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "M月d日 HH:mm"，更早 "yyyy年M月d日 HH:mm"
	 */
	public static String friendly_time3(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTime(date);
		String pattern;
		if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			pattern = "yyyy年M月d日 HH:mm";
		} else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		// Creates a new formatter on each call, in the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}
}
