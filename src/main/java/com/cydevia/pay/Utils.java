/*
 * Null check that returns true only for a null reference.
 */
package com.cydevia.pay;

public class Utils {

	public static boolean isNull(Object object) {
		return object == null;
	}
}
