/*
 * Tests whether a string is null or empty after trim(), which strips every character up to U+0020.
 */
package com.teldetro.gamesdk.net.utilss;

public class StringHelper {

	/** null、空串或只含空白时为 true */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
