/*
 * Takes the value after the comma in each "|"-separated pair and writes it into one static
 * three-slot array that every call shares. For example, "a,10|b,20" fills slots 0 and 1, and slot
 * 2 keeps any earlier value.
 */
package com.cydevia.utils;

public class GetPrice {

	public static String[] priceArr = new String[3];

	public static String[] getPrice(String price) {
		String[] prices = price.split("\\|");
		for (int i = 0; i < prices.length; i++) {
			String bprice = prices[i].split(",")[1];
			priceArr[i] = bprice;
		}
		return priceArr;
	}

}
