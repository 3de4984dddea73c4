/*
 * Adds no fields or behaviour to ResultInfo.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 行为记录返回实体描述类
 */

public class BehaviorRecordResult extends ResultInfo{
	
	
	public BehaviorRecordResult() {
		super();
	}
	
}
