/*
 * Callback through which FilterUtils delivers the final, possibly replaced, text.
 */
package cn.org.obsavio.sdk.init;

public interface FilterCallback {
	public void filterCallback(String content);
}
