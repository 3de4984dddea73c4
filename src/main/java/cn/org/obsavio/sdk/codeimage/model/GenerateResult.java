/*
 * Extends ResultInfo with one string field, ewmImg, stored as given.
 */
package cn.org.obsavio.sdk.codeimage.model;

public class GenerateResult extends ResultInfo{

	
	private String ewmImg;

	public String getEwmImg() {
		return ewmImg;
	}

	public void setEwmImg(String ewmImg) {
		this.ewmImg = ewmImg;
	}
	
}
