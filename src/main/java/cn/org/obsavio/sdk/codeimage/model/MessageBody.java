/*
 * Holds the message text, encrypted or plain; this class never alters it.
 */
package cn.org.obsavio.sdk.codeimage.model;

public class MessageBody {
	private String content;
	
	//无参构造函数
	public MessageBody(){}
	
	//构造函数(正文内容)
	public MessageBody(String content)
	{
		setContent(content);
	}

	//getter、setter
	public String getContent() {
		return content;
	}

	public void setContent(String newContent) {
		this.content = newContent;
	}

}
