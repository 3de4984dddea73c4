/*
 * Converts between beans and JSON with Gson and unpacks the server Message envelope. Each call
 * builds a fresh Gson with serializeNulls, so null fields are written out as JSON null. Content is
 * decrypted with SecretKeyUtils when the caller or the message head says it is encrypted.
 */
package cn.org.obsavio.sdk.codeimage.control;

import cn.org.obsavio.sdk.codeimage.model.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {
	/**
	 * 从json字符串转化为json对象
	 * 
	 * @param jsonString
	 * @param targetType
	 */
	public static Object fromJSON(String jsonString, Type targetType) {
		// Catches Throwable as well, so malformed JSON or a type mismatch returns null instead of
		// failing.
		try {
			Object object = null;
			GsonBuilder builder = new GsonBuilder();
			builder.serializeNulls();
			Gson gson = builder.create();
			object = gson.fromJson(jsonString, targetType);
			return object;
		} catch (Exception e) {
			return null;
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 将对象转为json字符串
	 * 
	 * @param objectVal
	 *            时间上是java bean对象
	 */
	public static String toJSON(Object objectVal) {
		GsonBuilder builder = new GsonBuilder();
		builder.serializeNulls();
		Gson gson = builder.create();
		return gson.toJson(objectVal);
	}

	/**
	 * 将json字符串转化为Message对象
	 * 
	 * @param json
	 * @return
	 */
	public static Message jsonToMessage(String json) {
		// Returns null at once for the empty reply that HttpUtils.postCommit gives on failure.
		if (json == null || json.equals("")) {
			return null;
		}
		Message message = new Message();
		message = (Message) JsonUtils.fromJSON(json, Message.class);
		return message;
	}

	/**
	 * 获取报文的内容并判断内容是否加密
	 * 
	 * @param message
	 * @param isEncrypt
	 * @return
	 */
	public static String getMessageContent(Message message, boolean isEncrypt) {
		// The caller decides on decryption; message and its body must be non-null.
		String content = message.getMessagebody().getContent();
		if (isEncrypt) {
			content = SecretKeyUtils.decrypt(content);
		}
		return content;
	}

	/**
	 * 获取报文的内容
	 * 
	 * @param message
	 *            报文
	 * @return 返回报文内容
	 */
	public static String getMessageContent(Message message) {
		// A missing head yields null, which Gson in the callers' fromJSON step turns into a null
		// result.
		if (message.getMessagehead() == null) {
			return null;
		}
		boolean isEncrypt = message.getMessagehead().getIsEncrypt();
		String content = message.getMessagebody().getContent();
		if (isEncrypt) {
			content = SecretKeyUtils.decrypt(content);
		}
		return content;
	}
}
