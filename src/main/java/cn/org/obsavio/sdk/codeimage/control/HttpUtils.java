/*
 * Serializes a Message to JSON, posts it through HTTPCommit and decodes the reply bytes as UTF-8.
 */
package cn.org.obsavio.sdk.codeimage.control;

import cn.org.obsavio.sdk.codeimage.model.Message;

import java.io.UnsupportedEncodingException;

public class HttpUtils {
	
	
	public static String postCommit(String url, Message message) {
		// Stays empty when the call throws or returns null, which jsonToMessage then turns into
		// null.
		String result = "";
		try {
			HTTPCommit commit = new HTTPCommit(url);
			String messageStr = JsonUtils.toJSON(message);
			byte[] bytes = commit.PostCommit(messageStr, 30000);
			if (bytes != null) {
				result = new String(bytes, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
		}
		return result;
	}
}
