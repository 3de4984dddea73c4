/*
 * Sends one UTF-8 JSON text by POST to the address given at construction and returns the whole
 * reply body as bytes. Each call opens and disconnects its own connection, so one instance can
 * serve many calls.
 */
package cn.org.obsavio.sdk.codeimage.control;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向服务器提交报文
 */
public class HTTPCommit {
	private String url;

	public HTTPCommit(String url) {
		this.url = url;
	}

	/**
	 * POST提交
	 * @param content 报文内容（UTF-8）
	 * @param timeout 连接与读取的超时（毫秒）
	 * @return 服务器应答的字节
	 */
	public byte[] PostCommit(String content, int timeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Output must be enabled before getOutputStream is called, or the request body cannot
			// be written.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes("utf-8"));
			out.close();
			// A reply status of 400 or higher makes getInputStream throw, so server errors reach
			// the caller as exceptions.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in chunks of up to 4096 bytes until read returns -1, so a 10000-byte reply
			// takes at least three reads.
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
