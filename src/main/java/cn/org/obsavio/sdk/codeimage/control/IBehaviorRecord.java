/*
 * Callback receiving the ResultInfo of an asynchronous browsing-record request.
 */
package cn.org.obsavio.sdk.codeimage.control;

import cn.org.obsavio.sdk.codeimage.model.ResultInfo;

public interface IBehaviorRecord {
	/**
	 * 浏览记录异步回调参数
	 * @param information
	 */
	public void onBehaviorRecord(ResultInfo information);

}
