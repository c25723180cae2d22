/*
 * Adds, subtracts and multiplies amounts by converting each number's decimal string to BigDecimal,
 * then converting the exact result back to float or double. For example, 0.1 + 0.2 gives 0.3 here
 * instead of 0.30000000000000004.
 */
package com.cydevia.utils;

import java.math.BigDecimal;

/**
 * 金额的精确加减乘：按数值的字符串形式转成BigDecimal计算，避免浮点误差
 */
public class MyMath {

	public static float add(float v1, float v2) {
		// Float.toString gives the short form "0.1", not the long binary expansion that new
		// BigDecimal(0.1f) would hold.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		// The exact sum is rounded back to float precision on return.
		return b1.add(b2).floatValue();
	}

	public static float sub(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	/**
	 * Multiplies a whole count by a price, for example 3 × 19.9 = 59.7.
	 */
	public static float mul(int v1, float v2) {
		BigDecimal b1 = new BigDecimal(Integer.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.multiply(b2).floatValue();
	}

	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
