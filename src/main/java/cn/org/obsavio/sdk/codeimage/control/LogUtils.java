package cn.org.obsavio.sdk.codeimage.control;

import android.content.Context;
import android.util.Log;

/**
 * Only the two-argument overload writes anything; the Context overloads do nothing.
 */
public class LogUtils {
	/**
	 * 错误日志（不做处理）
	 * @param ctx 上下文
	 * @param exception 异常
	 */
	public static void outErrorLog(Context ctx, Throwable exception) {
	}
	/**
	 * 错误日志（不做处理）
	 * @param ctx 上下文
	 * @param msg  日志显示的信息
	 */
	public static void outErrorLog(Context ctx, String msg) {
	}
	/**
	 * 错误日志（不做处理）
	 * @param ctx 上下文
	 * @param TAG  日志输的类名称
	 * @param msg  日志显示的信息
	 */
	public static void outErrorLog(Context ctx, String TAG, String msg) {
	}

	/**
	 * Logs at debug level, not error level.
	 */
	public static void outErrorLog(String TAG, String msg) {
		Log.d(TAG, msg);
	}
}
