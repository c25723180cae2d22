/*
 * Serializable coupon record, so it can travel in an intent or bundle; every value, including
 * money, count and times, is kept as the string received.
 */
package com.cydevia.data;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponData implements Serializable {

	/**
	 * An explicit version id keeps serialized copies readable across compatible field changes
	 * instead of relying on a computed one.
	 */
	private static final long serialVersionUID = 1L;

	private String couponid;
	private String couponname;
	// 满减金额，格式为"门槛,优惠金额"
	private String money;
	/**
	 * count, coupontype and deleted can only be set; no getters read them back.
	 */
	private String count;
	private String begintime;
	private String endtime;
	private String coupontype;
	private String deleted;

	public String getCouponid() {
		return couponid;
	}

	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}

	public String getCouponname() {
		return couponname;
	}

	public void setCouponname(String couponname) {
		this.couponname = couponname;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setCoupontype(String coupontype) {
		this.coupontype = coupontype;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
