/*
 * Holds one message-centre message: title, logo, creation time, content and message id, all
 * strings with plain getters and setters and no other logic.
 */
package com.cydevia.data;

/**
 * 消息中心消息
 */
public class MessageData {

	private String title;
	private String logo;
	private String createTime;
	private String content;
	private String messageId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
