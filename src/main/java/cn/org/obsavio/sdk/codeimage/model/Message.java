/*
 * Pairs a MessageHead with a MessageBody. The three-argument constructor stamps the head and, when
 * encryption is requested, stores the output of SecretKeyUtils.encrypt as the body content.
 */
package cn.org.obsavio.sdk.codeimage.model;

import cn.org.obsavio.sdk.codeimage.control.SecretKeyUtils;

public class Message {
	private MessageHead messagehead;
	private MessageBody messagebody;
	
	//无参构造函数
	public Message(){}
	
	//构造函数(Messagetype,是否加密,正文内容)
	public Message(int msgType,boolean isencryot,String content)
	{		
		//msghead
		MessageHead head = new MessageHead(msgType,isencryot);
		setMessagehead(head);
		
		//msgbody
		if(isencryot)
		{
		  // encrypt returns null for empty input or on failure, so the body can hold null while
		  // the head still says encrypted.
		  content = SecretKeyUtils.encrypt(content);
		}
		MessageBody body = new MessageBody(content);
		setMessagebody(body);
	}
	
	//getter、setter
	public MessageHead getMessagehead() {
		return messagehead;
	}

	public void setMessagehead(MessageHead newMessagehead) {
		this.messagehead = newMessagehead;
	}

	public MessageBody getMessagebody() {
		return messagebody;
	}

	public void setMessagebody(MessageBody newMessagebody) {
		this.messagebody = newMessagebody;
	}

}
