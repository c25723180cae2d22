/*
 * Holds one package delivery record as strings: logistic id, package and member ids, creation
 * time, courier name and phone, and state. The package and member ids are write-only, so the owner
 * of a record can't be read back from this object.
 */
package com.cydevia.data;

/**
 * 套餐配送记录
 */
public class DeliverData {

	private String logisticid;
	private String packageid;
	private String memberid;
	private String createTime;
	private String courierName;
	private String courierPhone;
	/**
	 * Kept as the raw string; its meaning is left to whatever displays it.
	 */
	private String state;

	public String getLogisticid() {
		return logisticid;
	}

	public void setLogisticid(String logisticid) {
		this.logisticid = logisticid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCourierName() {
		return courierName;
	}

	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}

	public String getCourierPhone() {
		return courierPhone;
	}

	public void setCourierPhone(String courierPhone) {
		this.courierPhone = courierPhone;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
