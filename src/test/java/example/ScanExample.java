package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import cn.org.obsavio.sdk.init.IDcodeSDKInitializer;
import cn.org.obsavio.sdk.init.SDKFilter;
import cn.org.obsavio.sdk.init.SDKImageDecode;
import cn.org.obsavio.sdk.init.SdkEncode;
import cn.org.obsavio.sdk.scan.core.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's use of the SDK, run under Robolectric as the host (see the README):
 * generate a QR code from a text, read it back, and screen the same text.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

	@Test
	public void run() throws Exception {
		// The text comes from the system property "text", with a default when it is unset.
		String text = System.getProperty("text", "Hello, scan SDK");
		Context context = RuntimeEnvironment.getApplication();
		// The host's part: this device has no network, so the vendor's server is not asked.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		IDcodeSDKInitializer.initialize(context);
		final Bitmap[] image = new Bitmap[1];
		// A one-element array lets the lambda store the bitmap. It is read on the next line, so
		// the callback must run before encodeImage returns.
		new SdkEncode(context, bitmap -> image[0] = bitmap).encodeImage(text, 300, 300, 1, false, "UTF-8");
		System.out.println("QR code generated: " + image[0].getWidth() + "x" + image[0].getHeight());

		Result result = new SDKImageDecode(context).decodeImage(image[0]);
		System.out.println("read back: " + result.getText() + " (" + result.getBarcodeFormat() + ")");

		// A getHaveWords of 0 means no sensitive word was found.
		new SDKFilter(context, verdict -> System.out.println("filter: "
				+ (verdict.getHaveWords() == 0 ? "clean" : "sensitive words") + ", text: " + verdict.getFilterContent()))
				.wordsFilter(text);
	}
}
