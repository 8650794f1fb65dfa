package com.tallelio.util;

public class StringUtil {

	/** null、空串或只含空白字符时返回 true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}
}
