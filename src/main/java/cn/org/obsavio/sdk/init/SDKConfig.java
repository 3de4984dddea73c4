/*
 * Stores the SDK's initialization and authorization outcome and a network IP string in a private
 * SharedPreferences file, alongside two static in-memory flags. Setters write with commit(), which
 * blocks until the write finishes and whose boolean result is ignored. Getters read with defaults,
 * so none of them needs a prior write.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;

class SDKConfig
{

	public static boolean isInit = false;// 初始化标志位，一定要为true才能采用SDK的方法（不需要外部修改）
	public static boolean isAuth = true;// 初始化验证标志位（不需要外部修改）

	private static String FILE_NAME = "Auth";

	private final static String PARAMS_INIT = "init";// 初始化标志位(用于判断不在初始化后，使用方法会报错)
	private final static String PARAMS_NET_CONNECT = "net_connect";// 是否有网络连接
	private final static String PARAMS_AUTH_RESULT = "auth_result";// 授权验证结果标志位
	private final static String PARAMS_IP = "net_ip";// IP
	private static final String PARAMS_APPKEY = "appkey";
	private static final String PARAMS_LEGALIZE = "legalize";

	// 记录初始化结果
	public static void setInitResult(Context context, boolean isInit)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(PARAMS_INIT, isInit);
		et.commit();
	}

	// 获取初始化结果
	public static boolean isInit(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(PARAMS_INIT, false);
	}
	
	/**
	 * Returns -1 when the key has never been stored; no method here writes it.
	 */
	public static int isLegalize(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getInt(PARAMS_LEGALIZE, -1);
	}
	
	// 记录验证结果
	public static void setAuthResult(Context context, boolean isNetConnect, boolean isAuthAuccess)
	{
		// Both flags go into one commit, so a reader never sees the connection flag from one check
		// paired with the result of another.
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putBoolean(PARAMS_NET_CONNECT, isNetConnect);
		et.putBoolean(PARAMS_AUTH_RESULT, isAuthAuccess);
		et.commit();
	}

	// 获取验证结果
	public static boolean isAuth(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(PARAMS_AUTH_RESULT, false);
	}

	// 验证正常与否（当有网络连接但验证结果为false）
	public static boolean isAuthSuccess(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		boolean isConnect = sp.getBoolean(PARAMS_NET_CONNECT, false);
		boolean isAuth = sp.getBoolean(PARAMS_AUTH_RESULT, false);
		// Fails only when a connection was recorded together with a failed check. Before any
		// setAuthResult both keys default to false and the result is true, as it also is for
		// offline records such as (false, false) or (false, true).
		if (isConnect && !isAuth)
		{
			return false;
		}
		return true;
	}

	// 设置当前IP，供调用者查看IP
	public static void setNetIP(Context context, String ip)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(PARAMS_IP, ip);
		et.commit();
	}
	
	// 获取IP
	public static String getNetIP(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PARAMS_IP, "");
	}
}
