/*
 * Copies all elements except the one at index into a new JSONArray; an out-of-range index copies
 * all of them.
 */
package com.tallelio.util;

import org.json.JSONArray;

/** 低版本没有 JSONArray.remove，这里返回去掉 index 项后的新数组 */
public class MethodsCompat {

	public static JSONArray remove(JSONArray array, int index) {
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			if (i != index) {
				result.put(array.opt(i));
			}
		}
		return result;
	}
}
