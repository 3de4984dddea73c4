/*
 * Round trip through the public API. SdkEncode writes "hello scan" as a QR image (format 1)
 * offline, and SDKImageDecode must read back the same text and report QR_CODE.
 */
package cn.org.obsavio.sdk.init;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodeDecodeTest {
	@Test
	public void generatesQrImageAndReadsItBack() throws Exception {
		Context context = Device.offline();
		IDcodeSDKInitializer.initialize(context);
		// A one-element array lets the anonymous callback store the bitmap. It is read straight
		// after encodeImage returns, so the test depends on the callback having run synchronously.
		final Bitmap[] image = new Bitmap[1];
		new SdkEncode(context, new EncodeCallback() {
			@Override
			public void generateBitmap(Bitmap bitmap) {
				image[0] = bitmap;
			}
		}).encodeImage("hello scan", 300, 300, 1, false, "UTF-8");

		Result result = new SDKImageDecode(context).decodeImage(image[0]);
		assertEquals("hello scan", result.getText());
		assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
	}
}
