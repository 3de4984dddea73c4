/*
 * Carries the content to check, a local-filter flag and an int function code. The fields stay
 * null, false and 0 until set.
 */
package cn.org.obsavio.sdk.codeimage.model;

public class SafetyDetectionRequest 
{
	private String codeContent;
	private boolean isLocalFilter;
	private int function;
	public String getCodeContent() {
		return codeContent;
	}
	public void setCodeContent(String newCodeContent) {
		codeContent = newCodeContent;
	}
	public boolean getIsLocalFilter() {
		return isLocalFilter;
	}
	public void setIsLocalFilter(boolean newIsLocalFilter) {
		this.isLocalFilter = newIsLocalFilter;
	}
	public int getFunction() {
		return function;
	}
	public void setFunction(int function) {
		this.function = function;
	}
}
