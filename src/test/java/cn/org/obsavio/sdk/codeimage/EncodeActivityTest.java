/*
 * Launches EncodeActivity through Robolectric with the "code" and "codeType" extras and checks
 * what it hands back when it finishes. An offline QR request (type 0) must finish with RESULT_OK
 * and a "bmp" byte array that SDKImageDecode reads back to the same text. Types 1 and 4 offline,
 * and type 2 against a local VendorServer, must finish cancelled with the same failure toast.
 */
package cn.org.obsavio.sdk.codeimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.org.obsavio.sdk.init.Device;
import cn.org.obsavio.sdk.init.IDcodeSDKInitializer;
import cn.org.obsavio.sdk.init.SDKImageDecode;
import cn.org.obsavio.sdk.scan.core.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class EncodeActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, so any work it does on launch
	 * has run before the activity is returned.
	 */
	private static Activity start(Context context, String code, int codeType) {
		Intent intent = new Intent(context, EncodeActivity.class).putExtra("code", code).putExtra("codeType", codeType);
		return Robolectric.buildActivity(EncodeActivity.class, intent).setup().get();
	}

	@Test
	public void returnsTheQrImageBytes() throws Exception {
		Context context = Device.offline();
		IDcodeSDKInitializer.initialize(context);
		Activity activity = start(context, "activity code", 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		byte[] bmp = shadowOf(activity).getResultIntent().getByteArrayExtra("bmp");
		Result read = new SDKImageDecode(context).decodeImage(EncodeActivity.bytes2Bimap(bmp));
		assertEquals("activity code", read.getText());
	}

	@Test
	public void longbeiAndUnknownTypesFailWithNoImage() {
		Context context = Device.offline();
		// The SDK is never initialised in this test, and both types must give the same cancelled
		// result and toast.
		for (int type : new int[] { 1, 4 }) {
			Activity activity = start(context, "text", type);
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
			assertEquals("生成失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void serverTypesFinishOnTheServersRefusal() throws Exception {
		VendorServer server = new VendorServer(0);
		try {
			// EncodeActivity.URL is a static field, so the change lasts for the rest of the
			// process. Device.await then idles the main looper until the background request has
			// finished the activity.
			EncodeActivity.URL = server.url();
			Activity activity = start(Device.online(), "text", 2);
			Device.await(activity::isFinishing);
			assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
			assertEquals("生成失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop();
		}
	}
}
