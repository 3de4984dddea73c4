/*
 * Starts the background authorization task with a listener that ignores results, then closes the
 * activity at once, so no screen stays visible while the task runs.
 */
package cn.org.obsavio.sdk.auth;

import android.app.Activity;
import android.os.Bundle;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.control.IAuthEvent;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;

public final class AuthActivity extends Activity{
	private String code;
	private int type;

	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	    
		AuthAsync authAsync = new AuthAsync(this);
		// The task calls the listener only in onPostExecute, after this method has returned, so
		// the listener set below is already in place by then.
		authAsync.execute(null);
		authAsync.setiAuthEvent(new IAuthEvent(){

			@Override
			public void onAuthEvent(AuthResult authResult) {

			}
			
		});

		finish();
	}
	
}
