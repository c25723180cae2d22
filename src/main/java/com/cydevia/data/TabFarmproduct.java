/*
 * Carries the product fields as a Serializable bean and adds three numeric companions, stockNum,
 * lowestcountNum and productpriceNum, beside their String forms. Every accessor stores and returns
 * its value unchanged. The String and numeric forms have separate setters, so keeping them in step
 * is the caller's job.
 */
package com.cydevia.data;

import java.io.Serializable;

/**
 * 职责：适用于 方便序列化
 */
@SuppressWarnings("serial")
public class TabFarmproduct implements Serializable {
	/**
	 * With the serial warning suppressed and no serialVersionUID declared, Java computes the
	 * version id from the class structure. Adding, removing or retyping a field, or changing
	 * non-private methods, makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private String productid;
	private String farmid;
	private String producttypeid;
	private String productname;
	private String productimgurl;
	private String productpriceunit;
	private String specifications;
	private String productinfo;
	/**
	 * productprice is the text form, and setProductprice does not update productpriceNum. For
	 * example, setting "12.5" leaves productpriceNum at 0.0 until setProductpriceNum(12.5f) is
	 * called.
	 */
	private String productprice;
	private String productoriginalprice;
	private String productquantity;
	private String supplynumber;
	private String publishtime;
	private String querytimes;
	/**
	 * sellcount and querytimes are counts kept as text, so incrementing one means parsing, adding
	 * and formatting back, e.g. "41" → 41 + 1 → "42".
	 */
	private String sellcount;
	private String lowestcount;
	private String aftersaleservice;
	private String recommendsortno;
	private String couponid;
	private String place;
	private String summary;
	private String stock;
	private String deleted;
	
	/**
	 * Both ints default to 0, so an object whose numeric forms were never set reports zero for
	 * each instead of failing.
	 */
	private int stockNum,lowestcountNum;//存货
	/**
	 * A float cannot represent most decimal prices exactly; for example, 0.1f is slightly above
	 * 0.1. Sums of many prices can therefore drift by small amounts.
	 */
	private float productpriceNum;
	
	
	public int getLowestcountNum() {
		return lowestcountNum;
	}
	public void setLowestcountNum(int lowestcountNum) {
		this.lowestcountNum = lowestcountNum;
	}
	public int getStockNum() {
		return stockNum;
	}
	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}
	public float getProductpriceNum() {
		return productpriceNum;
	}
	public void setProductpriceNum(float productpriceNum) {
		this.productpriceNum = productpriceNum;
	}
	public String getProductid() {
		return productid;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public String getFarmid() {
		return farmid;
	}
	public void setFarmid(String farmid) {
		this.farmid = farmid;
	}
	public String getProducttypeid() {
		return producttypeid;
	}
	public void setProducttypeid(String producttypeid) {
		this.producttypeid = producttypeid;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	
	public String getProductimgurl() {
		return productimgurl;
	}

	public void setProductimgurl(String productimgurl) {
		this.productimgurl = productimgurl;
	}

	public String getProductpriceunit() {
		return productpriceunit;
	}
	public void setProductpriceunit(String productpriceunit) {
		this.productpriceunit = productpriceunit;
	}
	public String getSpecifications() {
		return specifications;
	}
	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}
	public String getProductinfo() {
		return productinfo;
	}
	public void setProductinfo(String productinfo) {
		this.productinfo = productinfo;
	}
	public String getProductprice() {
		return productprice;
	}
	public void setProductprice(String productprice) {
		this.productprice = productprice;
	}
	public String getProductoriginalprice() {
		return productoriginalprice;
	}
	public void setProductoriginalprice(String productoriginalprice) {
		this.productoriginalprice = productoriginalprice;
	}
	public String getProductquantity() {
		return productquantity;
	}
	public void setProductquantity(String productquantity) {
		this.productquantity = productquantity;
	}
	public String getSupplynumber() {
		return supplynumber;
	}
	public void setSupplynumber(String supplynumber) {
		this.supplynumber = supplynumber;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getQuerytimes() {
		return querytimes;
	}
	public void setQuerytimes(String querytimes) {
		this.querytimes = querytimes;
	}
	public String getSellcount() {
		return sellcount;
	}
	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
	}
	public String getLowestcount() {
		return lowestcount;
	}
	public void setLowestcount(String lowestcount) {
		this.lowestcount = lowestcount;
	}
	public String getAftersaleservice() {
		return aftersaleservice;
	}
	public void setAftersaleservice(String aftersaleservice) {
		this.aftersaleservice = aftersaleservice;
	}
	public String getRecommendsortno() {
		return recommendsortno;
	}
	public void setRecommendsortno(String recommendsortno) {
		this.recommendsortno = recommendsortno;
	}
	public String getCouponid() {
		return couponid;
	}
	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
