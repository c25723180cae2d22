/*
 * Carries a package's fields as a Serializable bean. Ids, names, prices, images, timing and counts
 * are mostly Strings, with an int stock and an extra packageUrl field. Accessors store and return
 * values unchanged with no validation, so unset Strings read null and stock reads 0.
 */
package com.cydevia.data;

import java.io.Serializable;

/**
 * 套餐 表字段
 *
 *
 */
@SuppressWarnings("serial")
public class TabPackage implements Serializable {
	/**
	 * No serialVersionUID is declared and the serial warning is suppressed, so the runtime derives
	 * one from the class structure. Changing fields or non-private methods stops older serialized
	 * copies from deserializing.
	 */
	private String packageid;   
	private String packagename;  
	private String packagecontent;  
	private String packageprice;
	private String packageoriginalprice;
	private String packageimages;   
	private String packagetypeid;
	private String deleted;  
	private String createtime;


	/**
	 * packagecyctypeid, packagedeliverycount and packageweektime are independent text fields, and
	 * the bean does not check that they agree with one another.
	 */
	private String packagecyctypeid;
	private String packagedeliverycount;
	private String packageweektime;

	private String sellcount;
	private String productquantity;

	private String packagestandard;
	/**
	 * stock is an int, so it needs no parsing, while sellcount and productquantity are Strings
	 * that do. A default of 0 cannot be told apart from an explicit zero.
	 */
	private int stock;



	private String productimgurl;
	/**
	 * Among the package beans in this package, only this one has packageUrl. Nothing here fills it
	 * from packageimages or productimgurl.
	 */
	private String packageUrl;
	private String packageintroduction;

	public String getPackagestandard() {
		return packagestandard;
	}

	public void setPackagestandard(String packagestandard) {
		this.packagestandard = packagestandard;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getProductquantity() {
		return productquantity;
	}

	public void setProductquantity(String productquantity) {
		this.productquantity = productquantity;
	}

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
	}


	public String getPackageweektime() {
		return packageweektime;
	}

	public void setPackageweektime(String packageweektime) {
		this.packageweektime = packageweektime;
	}

	public String getPackagedeliverycount() {
		return packagedeliverycount;
	}

	public void setPackagedeliverycount(String packagedeliverycount) {
		this.packagedeliverycount = packagedeliverycount;
	}


	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}


	public String getProductimgurl() {
		return productimgurl;
	}

	public void setProductimgurl(String productimgurl) {
		this.productimgurl = productimgurl;
	}

	public String getPackageUrl() {
		return packageUrl;
	}
	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}
	public String getPackageid() {
		return packageid;
	}
	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getPackageimages() {
		return packageimages;
	}
	/**
	 * The parameter is named packageImgsurl but its value is stored in packageimages. Bean tools
	 * still pair this setter with getPackageimages, because property names come from the method
	 * names, not the parameter.
	 */
	public void setPackageimages(String packageImgsurl) {
		this.packageimages = packageImgsurl;
	}
	public String getPackagecontent() {
		return packagecontent;
	}
	public void setPackagecontent(String packagecontent) {
		this.packagecontent = packagecontent;
	}
	public String getPackageprice() {
		return packageprice;
	}
	public void setPackageprice(String packageprice) {
		this.packageprice = packageprice;
	}

	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getPackagetypeid() {
		return packagetypeid;
	}

	public void setPackagetypeid(String packagetypeid) {
		this.packagetypeid = packagetypeid;
	}

	public String getPackageintroduction() {
		return packageintroduction;
	}

	public void setPackageintroduction(String packageintroduction) {
		this.packageintroduction = packageintroduction;
	}

	public String getPackageoriginalprice() {
		return packageoriginalprice;
	}

	public void setPackageoriginalprice(String packageoriginalprice) {
		this.packageoriginalprice = packageoriginalprice;
	}

	public String getPackagecyctypeid() {
		return packagecyctypeid;
	}

	public void setPackagecyctypeid(String packagecyctypeid) {
		this.packagecyctypeid = packagecyctypeid;
	}
}
