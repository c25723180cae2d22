/*
 * Holds one past group-buy entry as strings: creation time, name, price, type, image URL, two
 * description fields and an in-time. Only name, price, image URL and in-time have getters; the
 * other four fields can be set but not read back.
 */
package com.cydevia.data;

/**
 * 往期团购
 */
public class GroupPurchaseData {

	private String createTime;
	private String groupName;
	/**
	 * The price stays text, so any formatting is left to the display code.
	 */
	private String groupPrice;
	private String groupType;
	private String imgUrl;
	private String desc1;
	private String goodsContent;
	private String inTime;

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}
}
