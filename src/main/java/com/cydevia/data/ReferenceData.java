/*
 * Holds one referral reward entry: the bonus amount and a phone number, both as strings.
 */
package com.cydevia.data;

/**
 * 推荐奖励
 */
public class ReferenceData {

	private String bonus;
	private String phone;

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
