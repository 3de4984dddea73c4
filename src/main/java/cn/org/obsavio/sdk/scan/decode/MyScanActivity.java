/*
 * Activity that reads two integer flags from its launching intent in onCreate and, on every
 * resume, starts an authorization task whose callback may close the screen. Other code reads the
 * flags through the two getters.
 */
package cn.org.obsavio.sdk.scan.decode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.control.IAuthEvent;
import cn.org.obsavio.sdk.codeimage.control.NetworkUtils;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;

public class MyScanActivity extends Activity{
	private int isScanFilter = 0;
	private int isRecordUpload = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Both flags fall back to 0 when the intent lacks the extra.
		isScanFilter = getIntent().getIntExtra("isScanFilter", 0);
		isRecordUpload = getIntent().getIntExtra("isRecordUpload", 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AuthAsync mAuthAsync = new AuthAsync(this);
		mAuthAsync.execute((Object[])null);
		mAuthAsync.setiAuthEvent(new IAuthEvent() {
			
			@Override
			public void onAuthEvent(AuthResult authResult) {
				// When the device is offline, the result is ignored and the activity stays open.
				if(NetworkUtils.isConnectedNet(MyScanActivity.this)){
					if(authResult!=null){
					    // Any result code other than 10001 shows the result's own message and
					    // finishes; a null result shows a fixed message and finishes.
					    if(!(authResult.getResult()==10001)){
					    	// A duration of 0 equals Toast.LENGTH_SHORT.
					    	Toast.makeText(MyScanActivity.this, authResult.getResultInfo(), 0).show();
					    	MyScanActivity.this.finish();
					    }			
					}else {
				    	Toast.makeText(MyScanActivity.this, "授权失败", 0).show();
				    	MyScanActivity.this.finish();
					}
				}
			}
		});
	}
	
	public int getIsScanFilter() {
		return isScanFilter;
	}
	
	public int getIsRecordUpload() {
		return isRecordUpload;
	}
}
