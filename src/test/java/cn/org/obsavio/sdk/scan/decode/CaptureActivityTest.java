/*
 * Drives the scan screen end to end: scan encodes a text into a code bitmap, starts
 * CaptureActivity with an isScanFilter extra, and pushes a frame built from that bitmap through
 * the activity's shadowed camera preview callback. Each call checks that the activity finished
 * with RESULT_OK and returns its result intent, which the tests read for the decoded text, type
 * number, type name and image bytes.
 */
package cn.org.obsavio.sdk.scan.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import cn.org.obsavio.sdk.Res;
import cn.org.obsavio.sdk.init.Device;
import cn.org.obsavio.sdk.init.IDcodeSDKInitializer;
import cn.org.obsavio.sdk.init.SdkEncode;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scan screen, started as a caller starts it, fed a frame through the shadow camera. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private static Intent scan(String text, int codeFormat, int isScanFilter) throws Exception {
		Context context = Device.disconnect(Device.online());
		IDcodeSDKInitializer.initialize(context);
		AtomicReference<Bitmap> image = new AtomicReference<Bitmap>();
		// encodeImage has to call the callback before it returns; otherwise image.get() is null
		// and code.getWidth() below throws a NullPointerException.
		new SdkEncode(context, image::set).encodeImage(text, 200, 200, codeFormat, false, "UTF-8");
		Bitmap code = image.get();
		Intent intent = new Intent(context, CaptureActivity.class).putExtra("isScanFilter", isScanFilter);
		Activity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// The activity's camera field is reached by reflection with access forced, so renaming
		// that field makes this lookup throw NoSuchFieldException.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(activity);
		Camera.Parameters parameters = camera.getParameters();
		// The preview is sized to the encoded bitmap, 200x200 here, before the frame is delivered
		// to the callback.
		parameters.setPreviewSize(code.getWidth(), code.getHeight());
		camera.setParameters(parameters);
		shadowOf(camera).invokePreviewCallback(Device.frame(code, false));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void returnsTheCodesTextTypeAndImage() throws Exception {
		Intent result = scan("scanned text", 1, 1);
		assertEquals("scanned text", result.getStringExtra(Res.SCAN_RESULT));
		assertEquals(1, result.getIntExtra(Res.SCAN_RESULT_TYPE, -1));
		assertEquals("QR码", result.getStringExtra(Res.SCAN_RESULT_TYPE_STR));
		assertNotNull(result.getByteArrayExtra(Res.SCAN_RESULT_IMAGE));
		// a DataMatrix carries no charset of its own: read in UTF-8, like the SDK's other readers
		result = scan("DM: 北京 2026", 3, 1);
		assertEquals("DM: 北京 2026", result.getStringExtra(Res.SCAN_RESULT));
		assertEquals(3, result.getIntExtra(Res.SCAN_RESULT_TYPE, -1));
		assertEquals("DM码", result.getStringExtra(Res.SCAN_RESULT_TYPE_STR));
	}

	@Test
	public void screeningMasksListedWords() throws Exception {
		// With isScanFilter 0 a listed word is masked with one '*' per character, so 毒品 in 买毒品
		// becomes ** and the result is 买**.
		assertEquals("买**", scan("买毒品", 1, 0).getStringExtra(Res.SCAN_RESULT));
	}
}
