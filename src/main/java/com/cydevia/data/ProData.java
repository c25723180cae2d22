/*
 * Carries one product's fields as a mutable bean. Ids, names, image URLs, prices, quantities,
 * counts and display text are all Strings, and the boolean isSellAll is the only non-String field.
 * Setters store values unchanged with no parsing or validation, so numeric fields such as
 * productprice or stock must be parsed by the caller, and an unset field reads as null.
 */
package com.cydevia.data;

/**
 * 某一产品数据
 *
 *
 */
public class ProData {
	private String productid;
	private String farmid;
	private String producttypeid;
	private String productname;
	/**
	 * productimgurl and productimgs are separate fields. Neither is derived from the other, so
	 * setting one leaves the other unchanged.
	 */
	private String productimgurl;
	private String productpriceunit;
	private String specifications;
	private String productinfo;
	/**
	 * Prices are text, and comparing "10" with "9.5" as Strings puts "10" first because '1' sorts
	 * before '9'. Any sorting or price check needs the values parsed to numbers.
	 */
	private String productprice;
	private String productoriginalprice;
	private String productquantity;
	private String supplynumber;
	private String publishtime;
	private String querytimes;
	
	private String sellcount;
	private String lowestcount;
	private String aftersaleservice;
	private String recommendsortno;
	private String couponid;
	private String place;
	private String summary;
	/**
	 * stock is a String here, unlike the int stock fields in PacsAndPacnamesData and TabPackage.
	 * Turning "5" into 5 is the caller's job and fails with NumberFormatException on non-numeric
	 * text.
	 */
	private String stock;
	private String deleted;
	private String productimgs;
	
	/**
	 * Defaults to false until setSellAll is called.
	 */
	private boolean isSellAll;

	/**
	 * Because the field is named isSellAll, the accessor pair is isSellAll()/setSellAll().
	 * java.beans.Introspector and other property-based tools therefore see the property as
	 * sellAll, not isSellAll.
	 */
	public boolean isSellAll() {
		return isSellAll;
	}

	public void setSellAll(boolean isSellAll) {
		this.isSellAll = isSellAll;
	}

	public String getProductimgs() {
		return productimgs;
	}

	public void setProductimgs(String productimgs) {
		this.productimgs = productimgs;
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
