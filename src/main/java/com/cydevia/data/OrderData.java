/*
 * Represents one detail line of an order: String fields for ids, quantity, price, package type,
 * payment and delivery counts, plus extra fields for a linked package or product object and for
 * return selection. As a Serializable class, every non-null field, including tabPackage and
 * tabFarmproduct, must itself be serializable when an instance is written. All accessors only
 * store or return values; nothing is computed or checked.
 */
package com.cydevia.data;

import java.io.Serializable;

public class OrderData implements Serializable{
	
	private String orderdetailsid;//订单详情编号
	private String orderid;//订单编号
	private String productid;//产品编号
	/**
	 * Quantity as text, e.g. "2"; a line total with price "15.5" requires parsing both values.
	 */
	private String count;//产品数量
	private String price;//价格
	private String memberid;//用户编号
	private String packageid;//套餐编号
	private String deleted;
	private String ordertype; //产品类型  1套餐  0产品
	//packagecyctypeid  //套餐类型编号   1体验 ,2周期
	private String packagecyctypeid;
	private String payTime;
	private String sendCounts;//总配送份数
	private String isSended;//是否有已配送数量
	private String tradeNo;
	/**
	 * sendCounts, isSended and allCounts are independent strings; nothing here derives one from
	 * another or compares sendCounts with allCounts.
	 */
	private String allCounts;//全部数量
	//自己加的字段判断数据类型
	private TabPackage tabPackage;
	/**
	 * Both references default to null, and nothing here ties which one is set to ordertype, so
	 * either, both or neither may be present.
	 */
	private TabFarmproduct tabFarmproduct;
	private boolean isSelected;//是否选中为退货
	private int countNum;//退货数量记录
	
	public String getAllCounts() {
		return allCounts;
	}
	public void setAllCounts(String allCounts) {
		this.allCounts = allCounts;
	}
	public String getIsSended() {
		return isSended;
	}
	public void setIsSended(String isSended) {
		this.isSended = isSended;
	}
	public String getSendCounts() {
		return sendCounts;
	}
	public void setSendCounts(String sendCounts) {
		this.sendCounts = sendCounts;
	}
	/**
	 * Starts at 0 and is not bounded by count or allCounts here; for example count "3" does not
	 * stop setCountNum(5).
	 */
	public int getCountNum() {
		return countNum;
	}
	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	/**
	 * Sets the flag that getIsSelected reads; it defaults to false.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public TabPackage getTabPackage() {
		return tabPackage;
	}
	public void setTabPackage(TabPackage tabPackage) {
		this.tabPackage = tabPackage;
	}
	public TabFarmproduct getTabFarmproduct() {
		return tabFarmproduct;
	}
	public void setTabFarmproduct(TabFarmproduct tabFarmproduct) {
		this.tabFarmproduct = tabFarmproduct;
	}
	public String getOrderdetailsid() {
		return orderdetailsid;
	}
	public void setOrderdetailsid(String orderdetailsid) {
		this.orderdetailsid = orderdetailsid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getMemberid() {
		return memberid;
	}
	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}
	public String getPackageid() {
		return packageid;
	}
	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(String ordertype) {
		this.ordertype = ordertype;
	}
	public String getPackagecyctypeid() {
		return packagecyctypeid;
	}
	public void setPackagecyctypeid(String packagecyctypeid) {
		this.packagecyctypeid = packagecyctypeid;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
}
