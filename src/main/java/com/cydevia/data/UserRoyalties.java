/*
 * Holds one royalty entry as a plain bean that links a member, a recommender and two level-sale
 * keys to an amount. Each field has a getter and setter that only read or assign it. Every field,
 * the amount included, is a String and starts null.
 */
package com.cydevia.data;

public class UserRoyalties {
	/**
	 * Key of this entry; this class never generates it, so a caller must set it.
	 */
	private String userroyaltyid;
	/**
	 * 会员ID
	 */
	private String memberid;
	/**
	 * levelsalerecordsid and levelsaleid are separate text fields, and nothing here checks that
	 * they match each other.
	 */
	private String levelsalerecordsid;
	private String levelsaleid;
	/**
	 * 推广人id
	 */
	private String recommendedperid;
	/**
	 * 提成金额
	 */
	private String royalty;
	/**
	 * 创建时间
	 */
	private String createtime;
	/**
	 * Any text is accepted; this class defines no fixed set of royalty types.
	 */
	private String royaltytype;
	/**
	 * 删除标记
	 */
	private String deleted;
	
	public String getRoyaltytype() {
		return royaltytype;
	}
	public void setRoyaltytype(String royaltytype) {
		this.royaltytype = royaltytype;
	}
	public String getUserroyaltyid() {
		return userroyaltyid;
	}
	public void setUserroyaltyid(String userroyaltyid) {
		this.userroyaltyid = userroyaltyid;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getLevelsalerecordsid() {
		return levelsalerecordsid;
	}
	public void setLevelsalerecordsid(String levelsalerecordsid) {
		this.levelsalerecordsid = levelsalerecordsid;
	}
	public String getLevelsaleid() {
		return levelsaleid;
	}
	public void setLevelsaleid(String levelsaleid) {
		this.levelsaleid = levelsaleid;
	}
	public String getRecommendedperid() {
		return recommendedperid;
	}
	public void setRecommendedperid(String recommendedperid) {
		this.recommendedperid = recommendedperid;
	}
	public String getRoyalty() {
		return royalty;
	}
	public void setRoyalty(String royalty) {
		this.royalty = royalty;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
