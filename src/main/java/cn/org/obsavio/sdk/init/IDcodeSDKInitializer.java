/*
 * Sets up the SDK. initialize starts authorization asynchronously and then marks the SDK as
 * initialized, both in stored state and in the static flag, without waiting for the auth response.
 * When online, a public-IP lookup is started as well. The auth callback updates the stored auth
 * result and SDKConfig.isAuth according to the returned code.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.control.IAuthEvent;
import cn.org.obsavio.sdk.codeimage.control.NetworkUtils;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;

public class IDcodeSDKInitializer {
	public static void initialize(Context context){
		initAuth(context);
		SDKUtils.init(context, 1);
		// These flags are set before the auth response arrives, so FilterUtils can be constructed
		// while authorization is still pending.
		SDKConfig.setInitResult(context, true);
		SDKConfig.isInit = true;
		Log.e("IDcodeSDKInitializer", "init");
	}
	
	private static void initAuth(final Context context){
		if(!SDKConfig.isAuthSuccess(context)){
			SDKConfig.isAuth = false;
		}
		// Offline, no request is sent, and isAuth keeps the value it had after the stored-result
		// check above.
		if(NetworkUtils.isConnectedNet(context)){
			AuthAsync authAsync = new AuthAsync(context);
			authAsync.execute(null);
			authAsync.setiAuthEvent(new IAuthEvent() {
				
				@Override
				public void onAuthEvent(AuthResult authResult) {
					if (authResult != null) {
						if (authResult.getResult() == 10001) {//鉴权信息正确
							SDKConfig.setAuthResult(context, true, true);
							SDKConfig.isAuth = true;
						}else if (authResult.getResult() == 110) {
							Toast.makeText(context, authResult.getResultInfo(), Toast.LENGTH_SHORT).show();
						} else{
							Toast.makeText(context, authResult.getResultInfo(), Toast.LENGTH_SHORT).show();
							SDKConfig.setAuthResult(context, true, false);
							SDKConfig.isAuth = false;
						}
					} else {
						Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
						// A null response stores false for both values but leaves the in-memory
						// isAuth as it was.
						SDKConfig.setAuthResult(context, false, false);
					}
				}
			});
			
			IPAsync ipAsync = new IPAsync(context);
			ipAsync.execute(null);
		}
	}
}
