/*
 * Holds one points-exchange record: type id and name, creation time and a deleted flag, all
 * strings; every field is write-only, with no getters.
 */
package com.cydevia.data;

/**
 * 积分兑换记录
 */
public class IntegralExchangeData {

	private String typeId;
	private String typeName;
	private String createTime;
	private String deleted;

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}
}
