/*
 * Input format checks built on regular expressions and a Luhn checksum. checkPhoneNum, checkZfb
 * and checkCard return 1, 2 or 3 for empty, wrong format or valid, and the other checks return a
 * boolean. checkZfb reuses the phone pattern, and checkCard hands the ID number rules to
 * CheckCard.
 */
package com.cydevia.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.cydevia.config.Constants;

/**
 * 手机号、支付宝账号、银行卡号、身份证号和姓名的格式校验
 */
public class CheckPhoneNum {

	// 大陆手机号：11位，1开头，第二位3-9
	private static final String PHONE_REGEX = "^1[3-9]\\d{9}$";
	private static final String EMAIL_REGEX = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
	// 两个及以上汉字，可含少数民族姓名中的间隔点
	private static final String NAME_REGEX = "^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$";

	/**
	 * @return 1：为空，2：格式不正确，3：正确
	 */
	public static int checkPhoneNum(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return Constants.PHONE_NUM_NULL;
		} else if (!phone.matches(PHONE_REGEX)) {
			return Constants.PHONE_NUM_ERROR;
		}
		return Constants.PHONE_NUM_TRUE;
	}

	/**
	 * 推荐人手机号：可以不填，填了必须是正确的手机号
	 */
	public static boolean checkPhoneIsTrue(String phone) {
		// An empty value counts as valid, because filling in a referrer is optional.
		return TextUtils.isEmpty(phone) || phone.matches(PHONE_REGEX);
	}

	/**
	 * 支付宝账号为手机号或邮箱
	 * @return 1：为空，2：格式不正确，3：正确
	 */
	public static int checkZfb(String account) {
		if (TextUtils.isEmpty(account)) {
			return 1;
		} else if (!account.matches(PHONE_REGEX) && !account.matches(EMAIL_REGEX)) {
			return 2;
		}
		return 3;
	}

	/**
	 * 银行卡号：16-19位数字并通过Luhn校验
	 */
	public static boolean checkBankCard(String card) {
		if (card == null || !card.matches("^\\d{16,19}$")) {
			return false;
		}
		// Luhn check from the rightmost digit, doubling every second digit. For 4111111111111111,
		// the undoubled 1s add up to 8, the doubled 1s give 7 × 2 = 14, and the leading 4 doubles
		// to 8, for a total of 30, so the check passes.
		int sum = 0;
		boolean doubleIt = false;
		for (int i = card.length() - 1; i >= 0; i--) {
			int n = card.charAt(i) - '0';
			if (doubleIt) {
				n = n * 2;
				if (n > 9) {
					// Subtracting 9 equals adding the digits of the doubled value: 7 doubles to
					// 14, and 1 + 4 = 5.
					n = n - 9;
				}
			}
			sum += n;
			doubleIt = !doubleIt;
		}
		return sum % 10 == 0;
	}

	/**
	 * 身份证号，校验由CheckCard完成
	 * @return 1：为空，2：格式不正确，3：正确
	 */
	public static int checkCard(String idCard, Activity mActivity) {
		if (TextUtils.isEmpty(idCard)) {
			return 1;
		} else if (!CheckCard.checkIDCard(idCard, mActivity)) {
			return 2;
		}
		return 3;
	}

	/**
	 * 收款人姓名：两个及以上汉字
	 */
	public static boolean isNameValid(String name) {
		// The length check enforces at least two characters; the pattern alone would accept one.
		// So 李 is rejected, while 李四 and names joined by the middle dot are accepted.
		return name != null && name.length() >= 2 && name.matches(NAME_REGEX);
	}
}
