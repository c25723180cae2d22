/*
 * Links a member's owned coupon record to its CouponData, with ids, creation time, a Y/N use flag
 * and a state code. Being Serializable, Java serialization writes the nested coupon along with it.
 */
package com.cydevia.data;

import java.io.Serializable;

public class MyCouponData implements Serializable{
	private String mycouponid;
	private String couponid;
	private String createtime;
	private String toUse; //是否使用 Y N
	/**
	 * Serializing an instance with a non-null coupon requires CouponData to be Serializable too,
	 * or writeObject throws NotSerializableException.
	 */
	private CouponData coupon;
	/**
	 * toUse and state are set independently, so nothing here keeps "Y" in step with state "1".
	 */
	private String state;               //状态 0--未使用 1--已使用  2--已过期			
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public CouponData getCoupon() {
		return coupon;
	}
	public void setCoupon(CouponData coupon) {
		this.coupon = coupon;
	}
	public String getMycouponid() {
		return mycouponid;
	}
	public String getCouponid() {
		return couponid;
	}
	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setMycouponid(String mycouponid) {
		this.mycouponid = mycouponid;
	}
	public String getToUse() {
		return toUse;
	}
	public void setToUse(String toUse) {
		this.toUse = toUse;
	}
}
