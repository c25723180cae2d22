/*
 * Carries one exchangeable award's name, image URL, store and price as Strings with plain
 * accessors.
 */
package com.cydevia.data;

public class AwardExchangeData {
	private String awardName;
	private String awardUrl;
	private String awardStore;
	/**
	 * The price stays text, e.g. "100"; comparing or summing prices needs parsing by the caller.
	 */
	private String price;
	public String getAwardName() {
		return awardName;
	}
	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}
	public String getAwardUrl() {
		return awardUrl;
	}
	public void setAwardUrl(String awardUrl) {
		this.awardUrl = awardUrl;
	}
	public String getAwardStore() {
		return awardStore;
	}
	public void setAwardStore(String awardStore) {
		this.awardStore = awardStore;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
