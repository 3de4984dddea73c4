/*
 * Extends ResultInfo with the function code, the checked content and an int siteType.
 * SafetyDetectionAsync parses it from the reply JSON.
 */
package cn.org.obsavio.sdk.codeimage.model;

public class SafetyDetectionResult extends ResultInfo {


	private int function;
	private String codeContent;
	private int siteType;
	
	public int getSiteType() {
		return siteType;
	}
	public void setSiteType(int siteType) {
		this.siteType = siteType;
	}
	
	public int getFunction() {
		return function;
	}
	public void setFunction(int function) {
		this.function = function;
	}
	public String getCodeContent() {
		return codeContent;
	}
	public void setCodeContent(String codeContent) {
		this.codeContent = codeContent;
	}
}
