/*
 * Receives each SDKFilter outcome; SDKFilter passes null when authorization fails.
 */
package cn.org.obsavio.sdk.init;

public interface SDKFilterCallback {
	
	/**
	 * 敏感词检测结果回调方法
	 * 检测结果请到FilterResult中获取
	 */
	public void onFilterResult(FilterResult result);

}
