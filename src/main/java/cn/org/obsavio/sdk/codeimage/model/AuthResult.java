/*
 * Carries an app id, name, description, an int legalize value and an invalid-time string,
 * alongside the fields inherited from ResultInfo. It only stores these values.
 */
package cn.org.obsavio.sdk.codeimage.model;

public class AuthResult extends ResultInfo
{
	private String appId;
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	private String appName;
	private String appDescribe;
	
	public String getAppName() {
		return appName;
	}
	
	public String getAppDescribe() {
		return appDescribe;
	}
	public void setAppDescribe(String appDescribe) {
		this.appDescribe = appDescribe;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

	private int legalize;
	
	public int getLegalize() {
		return legalize;
	}

	public void setLegalize(int legalize) {
		this.legalize = legalize;
	}

	/**
	 * Kept as text; nothing here parses or checks its format.
	 */
	private String invalidTime;

	public String getInvalidTime() {
		return invalidTime;
	}

	public void setInvalidTime(String invalidTime) {
		this.invalidTime = invalidTime;
	}
	
}
