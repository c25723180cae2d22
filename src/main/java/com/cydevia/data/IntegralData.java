/*
 * Describes one points record of a member (record id, member id, name, amount and creation time),
 * all as Strings with direct accessors and no checks.
 */
package com.cydevia.data;

public class IntegralData {
	private String myIntegralId;
	private String memberId;
	private String integralName;
	/**
	 * The amount is text, so a value such as "-20" reaches callers exactly as set; parsing the
	 * sign and number is left to the caller.
	 */
	private String integralCount;
	private String createTime;
	public String getMyIntegralId() {
		return myIntegralId;
	}
	public void setMyIntegralId(String myIntegralId) {
		this.myIntegralId = myIntegralId;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getIntegralName() {
		return integralName;
	}
	public void setIntegralName(String integralName) {
		this.integralName = integralName;
	}
	public String getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(String integralCount) {
		this.integralCount = integralCount;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
