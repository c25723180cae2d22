/*
 * Holds one advertisement entry as plain String fields, each with a getter and setter and no
 * validation or conversion.
 */
package com.cydevia.data;

public class AdsData {
	//fromType 点击跳转数据类型（0：代表入库通告，1：活动车间，2：内层网页）
	private String fromType;
	private String advid;
	private String imgurl;
	private String advttype;
	private String advtitle;
	private String advcontent;
	private String infoid;
	/**
	 * Kept as a String flag; this class does not define its encoding.
	 */
	private String deleted;
	
	
	/**
	 * Returns the raw code; nothing here checks that it is "0", "1" or "2", so readers need a
	 * branch for other values or null.
	 */
	public String getFromType() {
		return fromType;
	}
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	public String getAdvid() {
		return advid;
	}
	public void setAdvid(String advid) {
		this.advid = advid;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getAdvttype() {
		return advttype;
	}
	public void setAdvttype(String advttype) {
		this.advttype = advttype;
	}
	public String getAdvtitle() {
		return advtitle;
	}
	public void setAdvtitle(String advtitle) {
		this.advtitle = advtitle;
	}
	public String getAdvcontent() {
		return advcontent;
	}
	public void setAdvcontent(String advcontent) {
		this.advcontent = advcontent;
	}
	public String getInfoid() {
		return infoid;
	}
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
	public String getDeleted() {
		return deleted;
	}
	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
	
}
