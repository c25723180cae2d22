/*
 * Holds an invite summary row: login name, reward and invite count, each a String with a getter
 * and setter.
 */
package com.cydevia.data;

public class InviteDetailsData {
	private String loginName;
	private String reward;
	/**
	 * A count kept as text; null until setInviteCount is called.
	 */
	private String inviteCount;
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public String getInviteCount() {
		return inviteCount;
	}
	public void setInviteCount(String inviteCount) {
		this.inviteCount = inviteCount;
	}
	
}
