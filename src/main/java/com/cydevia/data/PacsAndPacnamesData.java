/*
 * Flattens a package row and its category name (packagetypename) into one list element, adding a
 * position index and an item type. Most fields are Strings stored as given. stock and
 * belongToIndex are ints, so they read 0 until set rather than null, and an unset value cannot be
 * told apart from a real zero.
 */
package com.cydevia.data;

/**
 * 套餐与套餐分类名 的 集合元素
 */
public class PacsAndPacnamesData {
	private String packageid;   
	private String packagename;  
	private String packagecontent;  
	private String packageprice;  
	private String productimgurl;
	private String deleted;  
	private String packageimages;   
	private String packagetypeid;   
	private String packageintroduction;   
	private String packageoriginalprice;   
	private String packagecyctypeid;
	/**
	 * packagetypename sits beside packagetypeid, but the bean never checks that the name matches
	 * the id.
	 */
	private String packagetypename;
	
	/**
	 * belongToIndex has no range check, and an element that was never assigned one reads as index
	 * 0.
	 */
	private int belongToIndex;

	private String sellcount;
	private String productquantity;
	/**
	 * stock is an int, so it can be used in arithmetic directly. sellcount and productquantity
	 * stay Strings, so "12" must be parsed to 12 first.
	 */
	private int stock;
	/**
	 * itemType is free text, and the bean does not restrict it to particular values.
	 */
	private String itemType;

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getPackagetypename() {
		return packagetypename;
	}
	public void setPackagetypename(String packagetypename) {
		this.packagetypename = packagetypename;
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

	public int getBelongToIndex() {
		return belongToIndex;
	}

	public void setBelongToIndex(int belongToIndex) {
		this.belongToIndex = belongToIndex;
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
