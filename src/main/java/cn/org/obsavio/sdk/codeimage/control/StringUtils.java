/*
 * One null-tolerant emptiness check: a string of only spaces counts as not empty.
 */
package cn.org.obsavio.sdk.codeimage.control;

public class StringUtils {
	/**
	 * 字符串是否为空
	 * @return null或""时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
