/*
 * Holds one home-page package category: its id and image URL, both strings.
 */
package com.cydevia.data;

/**
 * 首页套餐分类
 */
public class HomeType {

	private String id;
	private String imgurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
