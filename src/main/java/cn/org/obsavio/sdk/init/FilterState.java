/*
 * DecodeUtils.handleDecode calls this just before filtering of a scanned result begins.
 */
package cn.org.obsavio.sdk.init;

public interface FilterState {
	public void filterStart();
}
