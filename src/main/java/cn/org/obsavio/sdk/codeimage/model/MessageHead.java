/*
 * Records a message's type, its encryption flag and the time it was built. The no-argument
 * constructor leaves these as 0, false and null.
 */
package cn.org.obsavio.sdk.codeimage.model;

import cn.org.obsavio.sdk.codeimage.control.DateUtils;

public class MessageHead {
	private int messagetype;
	private boolean isencrypt;
	private String currentdate;
	
	//无参构造函数
	public MessageHead(){}
	
	//构造函数(消息类型,加密)
	public MessageHead(int msgtype,boolean isencrpty)
	{
		setMessageType(msgtype);
		setIsEncrypt(isencrpty);
		// The timestamp is taken at construction, so it marks when the object was made, not when
		// it is sent.
		String datetime = DateUtils.getCurrentTime();
		setCurrentdate(datetime);
	}
	
	//setter、getter
	protected void setIsEncrypt(boolean newIsEncrypt) {
		this.isencrypt = newIsEncrypt;
	}

	protected void setMessageType(int newMessageType) {
		this.messagetype = newMessageType;
	}
	
	public boolean getIsEncrypt() {
		return this.isencrypt;
	}

	public int getMessageType() {
		return this.messagetype;
	}

	public String getCurrentdate() {
		return currentdate;
	}

	public void setCurrentdate(String currentdate) {
		this.currentdate = currentdate;
	}
}
