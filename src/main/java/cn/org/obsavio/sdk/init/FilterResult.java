/*
 * Holds the outcome of one filter pass: whether it was valid, the haveWords code, the original and
 * filtered text, and a message. DecodeUtils reads haveWords and filterContent from it.
 */
package cn.org.obsavio.sdk.init;

public class FilterResult {
	private boolean filterValidate;//过滤是否有效
	private int haveWords;//过滤是否有敏感词，0-无敏感词，1-有敏感词，2-非法网站
	private String codeContent;//二维码、条形码原文
	private String filterContent;//过滤后的二维码、条形码内容
	private String resultMessage;//提示信息，扫码包含敏感信息，网址过滤
	/**
	 * Values are stored exactly as given, with no checking; every field can be changed later
	 * through its setter.
	 */
	public FilterResult(boolean filterValidate, int haveWords, String codeContent, String filterContent, String resultMessage) {
		this.filterValidate = filterValidate;
		this.haveWords = haveWords;
		this.codeContent = codeContent;
		this.filterContent = filterContent;
		this.resultMessage = resultMessage;
	}
	public boolean isFilterValidate() {
		return filterValidate;
	}
	public void setFilterValidate(boolean filterValidate) {
		this.filterValidate = filterValidate;
	}
	public int getHaveWords() {
		return haveWords;
	}
	public void setHaveWords(int haveWords) {
		this.haveWords = haveWords;
	}
	public String getCodeContent() {
		return codeContent;
	}
	public void setCodeContent(String codeContent) {
		this.codeContent = codeContent;
	}
	public String getFilterContent() {
		return filterContent;
	}
	public void setFilterContent(String filterContent) {
		this.filterContent = filterContent;
	}
	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
