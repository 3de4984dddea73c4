/*
 * Wraps a list of BehaviorRecordInfo entries as one request; the list is stored as given.
 */
package cn.org.obsavio.sdk.codeimage.model;

import java.util.List;

public class BehaviorRecordRequest {
	private List<BehaviorRecordInfo> lists;

	public List<BehaviorRecordInfo> getLists() {
		return lists;
	}

	public void setLists(List<BehaviorRecordInfo> lists) {
		this.lists = lists;
	}
	
}
