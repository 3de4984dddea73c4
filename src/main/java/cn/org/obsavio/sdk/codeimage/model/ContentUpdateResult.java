/*
 * Extends ResultInfo with a thesaurus version, a list of SensitiveWordsInfo entries and a
 * local-filter flag. The flag is false and the list null until the setters run.
 */
package cn.org.obsavio.sdk.codeimage.model;

import java.util.List;

public class ContentUpdateResult extends ResultInfo {
	
	private long thesaurusVersion;
	/**
	 * Stored by reference, so the caller and this object share the same list.
	 */
	private List<SensitiveWordsInfo> sensitiveWordsInfos;
	private boolean isLocalFilter;
	
	public long getThesaurusVersion() {
		return thesaurusVersion;
	}

	public void setThesaurusVersion(long newThesaurusVersion) {
		this.thesaurusVersion = newThesaurusVersion;
	}

	public List<SensitiveWordsInfo> getSensitiveWordsInfos() {
		return sensitiveWordsInfos;
	}

	public void setSensitiveWordsInfos(List<SensitiveWordsInfo> sensitiveWordsInfos) {
		this.sensitiveWordsInfos = sensitiveWordsInfos;
	}

	public boolean getIsLocalFilter() {
		return isLocalFilter;
	}

	public void setIsLocalFilter(boolean newIsLocalFilter) {
		this.isLocalFilter = newIsLocalFilter;
	}
	
	

}
