/*
 * A news item: a numeric id plus title, body, publisher and publish date, all kept as plain text.
 */
package org.dramevik;

//公交资讯
public class ZiXunBean {
	private int mid;               //资讯ID
	private String messageTitle;   //标题
	private String messageContent; //内容
	private String messagePeople;  //发布人
	/**
	 * A String, so sorting on it follows time order only if every value uses the same zero-padded
	 * format.
	 */
	private String createDate;     //发布日期

	public int getMid() { return mid; }
	public void setMid(int mid) { this.mid = mid; }
	public String getMessageTitle() { return messageTitle; }
	public void setMessageTitle(String messageTitle) { this.messageTitle = messageTitle; }
	public String getMessageContent() { return messageContent; }
	public void setMessageContent(String messageContent) { this.messageContent = messageContent; }
	public String getMessagePeople() { return messagePeople; }
	public void setMessagePeople(String messagePeople) { this.messagePeople = messagePeople; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
}
