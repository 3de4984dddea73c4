/*
 * Carries a single thesaurus version, a long that stays 0 until set.
 */
package cn.org.obsavio.sdk.codeimage.model;

public class ContentUpdateRequest {
	//词库的版本
	private  long thesaurusVersion;
	
	public long getThesaurusVersion() {
		return thesaurusVersion;
	}

	public void setThesaurusVersion(long newThesaurusVersion) {
		this.thesaurusVersion = newThesaurusVersion;
	}
}
