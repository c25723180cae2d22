/*
 * Builds random strings either from digits only or from digits and letters, drawing from one
 * shared Random.
 */
package com.cydevia.utils;

import java.util.Random;

/**
 * 随机码：短信验证码和上传、评价用的随机编号
 */
public class CreateRandom {

	private static final String NUMBERS = "0123456789";
	private static final String LETTERS_AND_NUMBERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Shared by all calls, so codes made close together still come from one random sequence.
	 */
	private static final Random random = new Random();

	/**
	 * 6位数字短信验证码
	 */
	public static String createRandom() {
		// Six digits, which may start with 0, for example 042917.
		return create32Random(true, 6);
	}

	/**
	 * @param numberFlag true：只含数字，false：数字和字母
	 * @param length 长度
	 */
	public static String create32Random(boolean numberFlag, int length) {
		String chars = numberFlag ? NUMBERS : LETTERS_AND_NUMBERS;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Each character is drawn evenly from the chosen alphabet. A length of 0 or less
			// returns an empty string.
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
