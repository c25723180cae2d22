package com.cydevia.utils;

import android.text.TextUtils;

public class MyTextUtils {

	/**
	 * Returns true if the string is null, 0-length or only whitespace.
	 * 
	 * @param str
	 *            the string to be examined
	 * @return true if str is null, zero length or blank
	 */
	public static boolean isEmpty(String str) {
		return (TextUtils.isEmpty(str) || str.equals("") || str
				.trim().length() == 0);
	}
}
