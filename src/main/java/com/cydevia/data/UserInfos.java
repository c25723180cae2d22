/*
 * Holds one member's profile and account figures as a plain bean: each private field has a getter
 * and setter that only read or assign it, with no checks, trimming or conversion. Every field
 * except experienceValue is a String, so counts, points and amounts are held as text and a caller
 * must parse them before doing arithmetic.
 */
package com.cydevia.data;

public class UserInfos {
	/**
	 * Starts null, like every other String field here, until its setter is called.
	 */
	private String memberid;
	/**
	 * 昵称
	 */
	private String nickname;
	/**
	 * 登录名
	 */
	private String loginname;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 创建时间
	 */
	private String createtime;
	/**
	 * 地址ID
	 */
	private String addressid;
	/**
	 * Any text is accepted; nothing in this class limits which values it may hold.
	 */
	private String type;
	/**
	 * 用户头像
	 */
	private String avatarimg;
	/**
	 * 积分
	 */
	private String integral;
	/**
	 * Flag held as text rather than a boolean, so callers must compare it by its string value.
	 */
	private String deleted;
	/**
	 * This field and the ones below it up to nextGrade are independent text values. For example,
	 * experienceDifference is not computed from experience and nextExperice: it holds whatever a
	 * caller last set.
	 */
	private String myCoupons;
	private String addressCounts;
	private String unSended;
	private String unPaid;
	private String unGeted;
	private String unEvaluated;
	private String myCollection;
	private String grade;
	private String experience;
	/**
	 * This is the only int field, so it reads as 0 rather than null when never set. It is kept
	 * apart from the text field experience, and nothing here keeps the two in step.
	 */
	private int experienceValue;
	private String experienceDifference;
	/**
	 * The field and its accessors are spelled nextExperice, and code that refers to them must use
	 * that exact spelling.
	 */
	private String nextExperice;
	private String refunded;
	private String accountMoney;
	private String nextGrade;
	
	public String getNextGrade() {
		return nextGrade;
	}
	public void setNextGrade(String nextGrade) {
		this.nextGrade = nextGrade;
	}
	public String getAccountMoney() {
		return accountMoney;
	}
	public void setAccountMoney(String accountMoney) {
		this.accountMoney = accountMoney;
	}
	public String getRefunded() {
		return refunded;
	}
	public void setRefunded(String refunded) {
		this.refunded = refunded;
	}
	public String getNextExperice() {
		return nextExperice;
	}
	public void setNextExperice(String nextExperice) {
		this.nextExperice = nextExperice;
	}
	public String getExperienceDifference() {
		return experienceDifference;
	}
	public void setExperienceDifference(String experienceDifference) {
		this.experienceDifference = experienceDifference;
	}
	public int getExperienceValue() {
		return experienceValue;
	}
	public void setExperienceValue(int experienceValue) {
		this.experienceValue = experienceValue;
	}
	public String getExperience() {
		return experience;
	}
	public void setExperience(String experience) {
		this.experience = experience;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getMyCoupons() {
		return myCoupons;
	}
	public void setMyCoupons(String myCoupons) {
		this.myCoupons = myCoupons;
	}
	public String getAddressCounts() {
		return addressCounts;
	}
	public void setAddressCounts(String addressCounts) {
		this.addressCounts = addressCounts;
	}
	public String getUnSended() {
		return unSended;
	}
	public void setUnSended(String unSended) {
		this.unSended = unSended;
	}
	public String getUnPaid() {
		return unPaid;
	}
	public void setUnPaid(String unPaid) {
		this.unPaid = unPaid;
	}
	public String getUnGeted() {
		return unGeted;
	}
	public void setUnGeted(String unGeted) {
		this.unGeted = unGeted;
	}
	public String getUnEvaluated() {
		return unEvaluated;
	}
	public void setUnEvaluated(String unEvaluated) {
		this.unEvaluated = unEvaluated;
	}
	public String getMyCollection() {
		return myCollection;
	}
	public void setMyCollection(String myCollection) {
		this.myCollection = myCollection;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	/**
	 * Returns the stored value unchanged; this class neither hashes nor masks it.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getAddressid() {
		return addressid;
	}
	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAvatarimg() {
		return avatarimg;
	}
	public void setAvatarimg(String avatarimg) {
		this.avatarimg = avatarimg;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	
}
