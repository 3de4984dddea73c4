/*
 * Exposes one change to the sensitive word list: the operation code, the word it applies to, and
 * for a replacement the new text.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 敏感词变更：operateType 0 添加，1 替换为toContent，2 删除
 */
public class SensitiveWordsInfo {
	private int operateType;
	private String content;
	private String toContent;

	public int getOperateType() {
		return operateType;
	}

	public String getContent() {
		return content;
	}

	public String getToContent() {
		return toContent;
	}
}
