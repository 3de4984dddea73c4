/*
 * Holds the key, package name and signature for an authorization check. Each setter stores its
 * value unchanged, and there are no getters.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 授权验证请求实体
 */
public class AuthRequest {
	private String key;
	private String packageName;
	private String signature;

	public void setKey(String key) {
		this.key = key;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
