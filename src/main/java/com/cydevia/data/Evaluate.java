/*
 * Holds one product review: its text, score, image URL, login name and a nested UserInfos object
 * for the reviewing member, each with a getter and setter.
 */
package com.cydevia.data;

/**
 * 商品评价（PacDetailsActivity用Gson填充，字段名即接口返回的键名）
 */
public class Evaluate {

	/**
	 * Renaming any field here makes Gson leave it null, because the name no longer matches a
	 * response key.
	 */
	private String content;
	private String score;
	private String imgurl;
	private String loginname;
	/**
	 * Deserialized from the nested tabMember object in each review.
	 */
	private UserInfos tabMember;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public UserInfos getTabMember() {
		return tabMember;
	}

	public void setTabMember(UserInfos tabMember) {
		this.tabMember = tabMember;
	}
}
