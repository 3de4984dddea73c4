/*
 * Posts to a fixed endpoint on a background thread and stores the returned string as the network
 * IP through SDKConfig.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.util.Log;

import cn.org.obsavio.sdk.codeimage.control.HttpUtils;
import cn.org.obsavio.sdk.codeimage.control.MyAsyncTask;

public class IPAsync extends MyAsyncTask{
	private Context context;
	public static String url = "http://api.example/IPHandler.ashx";
	
	public IPAsync(Context context){
		this.context = context;
	}
	
	@Override
	protected void onPostExecute(Object res) {
		// The background result is cast to String and stored as it is, with no checking.
		String results = (String)res;
		Log.e("ip", results);
		SDKConfig.setNetIP(context, results);
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return HttpUtils.postCommit(url, null);
	}
}
