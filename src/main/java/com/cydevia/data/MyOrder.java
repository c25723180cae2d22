/*
 * Models one order with String fields for ids, state, payment, coupon and delivery data, plus the
 * list of its OrderData detail lines. Every field is set and read through a direct getter and
 * setter, with no parsing, checks or derived values.
 */
package com.cydevia.data;

import java.util.ArrayList;

/**
 * Not declared Serializable, unlike the OrderData items it holds.
 */
public class MyOrder {
	private String orderid; //+ 訂單ID
	private String orderstate; //- 0：待支付；1：待發貨; 2:待收貨; 3:待評價; 4:退款; 5:完成;
	//状态不变 ,发货状态 O-- 表示为全部发货,P--表示部分发货
	private String packagecyctypeid;    //+  套餐類型ID  (0 表示自選)
	private String leaveword;           //+  餐食留言
	private String tradeno;             //+  交易訂單號
	private String paytype;             //+  支付類型:
	/**
	 * Amounts stay text; for example paymoney "90" and fee "10" are not combined or checked
	 * against each other here.
	 */
	private String paymoney;            //+  實付款
	private String fee;                 //+  優惠:
	private String memberid;            //+  購買人編號
	private String mycouponid;          //+  使用的優惠券編號
	private String paytime;  		    //+  支付時間  	 
	private String createtime;          //+  創建時間
	private String deleted;
	private String addressid;           //收货地址编号
	private String shipStyle;              //提货方式  Y--表示送货上门  N--天表示自己去仓库提货
	private ArrayList<OrderData> farmorderdetailsList;  //全部套餐详情
	
	public String getShipStyle() {
		return shipStyle;
	}
	public void setShipStyle(String shipStyle) {
		this.shipStyle = shipStyle;
	}
	/**
	 * Returns the stored list itself, so adding or removing items through it changes this order.
	 * It is null until setFarmorderdetailsList is called.
	 */
	public ArrayList<OrderData> getFarmorderdetailsList() {
		return farmorderdetailsList;
	}
	public void setFarmorderdetailsList(
			ArrayList<OrderData> farmorderdetailsList) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list also
		// show up here.
		this.farmorderdetailsList = farmorderdetailsList;
	}
	
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getTradeno() {
		return tradeno;
	}
	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}
	public String getLeaveword() {
		return leaveword;
	}
	public void setLeaveword(String leaveword) {
		this.leaveword = leaveword;
	}
	
	public String getPaytype() {
		return paytype;
	}
	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}
	/**
	 * Returns the code unparsed, e.g. "2" per the field's comment; values outside those listed
	 * pass through unchanged.
	 */
	public String getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}
	public String getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getMycouponid() {
		return mycouponid;
	}
	public void setMycouponid(String mycouponid) {
		this.mycouponid = mycouponid;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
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
	public String getPackagecyctypeid() {
		return packagecyctypeid;
	}
	public void setPackagecyctypeid(String packagecyctypeid) {
		this.packagecyctypeid = packagecyctypeid;
	}
	public String getAddressid() {
		return addressid;
	}
	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}
	
}
