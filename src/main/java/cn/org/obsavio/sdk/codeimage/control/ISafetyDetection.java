/*
 * Callback that passes the SafetyDetectionResult of a text safety check to outside code.
 */
package cn.org.obsavio.sdk.codeimage.control;

import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionResult;

public interface ISafetyDetection {
	/**
	 * 功能：文本安全检测浏览结果对外接口
	 * 
	 * @param result
	 */
	public void onSafetyDetection(SafetyDetectionResult result);
}
