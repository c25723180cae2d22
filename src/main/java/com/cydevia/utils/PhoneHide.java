/*
 * Masks the 4th to 7th characters of a phone number with ****; null or numbers shorter than 11
 * characters come back unchanged.
 */
package com.cydevia.utils;

/**
 * 隐藏手机号中间四位，如138****1234
 */
public class PhoneHide {

	public static String phoneHide(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
