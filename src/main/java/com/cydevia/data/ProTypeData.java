/*
 * Describes one product category as a mutable bean made only of Strings: id, display name, owning
 * farm id, bigtype, image URL and a deleted flag. All are stored and returned unchanged, and unset
 * fields read null.
 */
package com.cydevia.data;

/**
 * 产品类型
 *
 *
 */
public class ProTypeData {
	private String producttypeid;
	private String typename;
	private String farmid;
	/**
	 * bigtype is text with no checked set of values, so grouping categories by it depends on
	 * callers using identical strings.
	 */
	private String bigtype;
	private String typeimgurl;

	private String deleted;

	public String getTypeimgurl() {
		return typeimgurl;
	}

	public void setTypeimgurl(String typeimgurl) {
		this.typeimgurl = typeimgurl;
	}

	public String getProducttypeid() {
		return producttypeid;
	}

	public void setProducttypeid(String producttypeid) {
		this.producttypeid = producttypeid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getFarmid() {
		return farmid;
	}

	public void setFarmid(String farmid) {
		this.farmid = farmid;
	}

	public String getBigtype() {
		return bigtype;
	}

	public void setBigtype(String bigtype) {
		this.bigtype = bigtype;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

}
