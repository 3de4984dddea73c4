/*
 * Reports whether the device has a connected network by asking the system connectivity service on
 * every call, with nothing cached.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/**
	 * 是否连接网络
	 * @param context 上下文
	 * @return 有可用的网络连接时为true
	 */
	public static boolean isConnectedNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as offline rather than failing.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager gives null, which also counts as offline.
		return info != null && info.isConnected();
	}
}
