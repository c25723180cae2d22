/*
 * Holds one package row as a mutable bean in which every field, including prices, counts and
 * times, is a String. Parsing into numbers is left to callers. Each setter stores its argument
 * unchanged with no validation, each getter returns what was stored, and a field that was never
 * set reads back as null.
 */
package com.cydevia.data;

/**
 * 套餐 表字段
 *
 *
 */
public class PacData {
	private String packageid;   
	private String packagename;  
	private String packagecontent;  
	/**
	 * Prices are kept as text, so "9.9" and "9.90" are different Strings even though the amounts
	 * are equal; compare prices only after parsing them.
	 */
	private String packageprice;
	private String packageoriginalprice;
	private String packageimages;   
	private String packagetypeid;
	/**
	 * The deleted flag is a String, not a boolean, and nothing here limits which text (or null)
	 * may be set.
	 */
	private String deleted;  
	private String createtime;
	/**
	 * productquantity and sellcount are counts held as text. Arithmetic such as adding sales needs
	 * Integer.parseInt or similar in the caller, which throws NumberFormatException on text like
	 * "abc".
	 */
	private String productquantity;
	private String sellcount;
	private String packagedeliverycount;

	/**
	 * packageweektime, packagestandard, packagecyctypeid and packagedeliverycount are stored only
	 * as given. Nothing in the bean ties them to one another, so callers must keep them
	 * consistent.
	 */
	private String packageweektime;
	private String packagestandard;
	private String packagecyctypeid;


	private String productimgurl;
	private String packageintroduction;

	public String getPackagestandard() {
		return packagestandard;
	}

	public void setPackagestandard(String packagestandard) {
		this.packagestandard = packagestandard;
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

	public String getSellcount() {
		return sellcount;
	}

	public void setSellcount(String sellcount) {
		this.sellcount = sellcount;
	}

	public String getProductquantity() {
		return productquantity;
	}

	public void setProductquantity(String productquantity) {
		this.productquantity = productquantity;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public String getProductimgurl() {
		return productimgurl;
	}

	public void setProductimgurl(String productimgurl) {
		this.productimgurl = productimgurl;
	}



	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	public String getPackageimages() {
		return packageimages;
	}
	public void setPackageimages(String packageimages) {
		this.packageimages = packageimages;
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
