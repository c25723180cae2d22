/*
 * Holds one quick-entry logo record: id, update time, name, image URL, root, target URL and sort
 * number. All are Strings, stored and returned with no validation.
 */
package com.cydevia.data;

/**
 * 功能入口 表字段
 *
 *
 */
public class QuickentryLogo {
	private String id;   
	private String updateTime;   
	private String logoname;   
	private String logourl;  
	private String logoRoot;  
	private String gotypeUrl;  
	/**
	 * logoSort is text, so sorting entries by it as Strings puts "10" before "2"; parse it to a
	 * number before ordering.
	 */
	private String logoSort;//排序序号  
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogoSort() {
		return logoSort;
	}
	public void setLogoSort(String logoSort) {
		this.logoSort = logoSort;
	}
	public String getLogourl() {
		return logourl;
	}
	public void setLogourl(String logourl) {
		this.logourl = logourl;
	}
	public String getLogoRoot() {
		return logoRoot;
	}
	public void setLogoRoot(String logoRoot) {
		this.logoRoot = logoRoot;
	}
	public String getGotypeUrl() {
		return gotypeUrl;
	}
	public void setGotypeUrl(String gotypeUrl) {
		this.gotypeUrl = gotypeUrl;
	}
	public String getLogoname() {
		return logoname;
	}
	public void setLogoname(String logoname) {
		this.logoname = logoname;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
