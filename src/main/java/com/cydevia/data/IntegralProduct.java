/*
 * Holds one points-shop product as strings: id, image URL, name, price, required points and an
 * exchange flag, each with a getter and setter.
 */
package com.cydevia.data;

/**
 * 积分商城商品
 */
public class IntegralProduct {

	private String id;
	private String imgUrl;
	private String productName;
	private String price;
	/**
	 * Stored as text, so comparing it with a points balance requires parsing it first.
	 */
	private String needIntegral;
	// "1"可兑换
	private String isExchange;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNeedIntegral() {
		return needIntegral;
	}

	public void setNeedIntegral(String needIntegral) {
		this.needIntegral = needIntegral;
	}

	/**
	 * The flag is a string, not a boolean, so it is tested by comparing it with "1" using equals.
	 */
	public String getIsExchange() {
		return isExchange;
	}

	public void setIsExchange(String isExchange) {
		this.isExchange = isExchange;
	}
}
