/*
 * Callback that hands a produced Bitmap back to the caller.
 */
package cn.org.obsavio.sdk.init;

import android.graphics.Bitmap;

public interface EncodeCallback {
	public void generateBitmap(Bitmap bitmap);
}
