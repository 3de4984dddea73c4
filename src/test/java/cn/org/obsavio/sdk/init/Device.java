package cn.org.obsavio.sdk.init;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import cn.org.obsavio.sdk.codeimage.control.ImgUtils;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The device state a caller's run needs, set through Robolectric's shadows. */
public final class Device {

	/** The app as a new process finds it: the SDK not yet initialised. */
	public static Context fresh() {
		// Resets the static flags so each test starts uninitialised with the licence flag set; a
		// licence refusal is what clears isAuth.
		SDKConfig.isInit = false;
		SDKConfig.isAuth = true;
		return RuntimeEnvironment.getApplication();
	}

	public static Context offline() {
		return disconnect(fresh());
	}

	public static Context disconnect(Context context) {
		// A null active network is what the SDK sees as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return context;
	}

	/** Online, with a package signature and the app's IOID_APPKEY meta-data left empty: no key. */
	public static Context online() {
		Context context = fresh();
		// The signature and the empty IOID_APPKEY go into Robolectric's own package record, so the
		// SDK's package manager queries return them.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putString("IOID_APPKEY", "");
		return context;
	}

	/** Runs the main looper until the background work has called back. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for at most 20 seconds; idling the main looper each round lets
		// callbacks posted from background threads run.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("no callback in time");
	}

	/** A code image made by the library's own generator. */
	public static Bitmap code(Context context, String text, int type, int size) {
		AtomicReference<GenerateResultInfo> answer = new AtomicReference<GenerateResultInfo>();
		CreateCodeImage create = new CreateCodeImage(context);
		create.setiEncodeResult(answer::set);
		// Offline types answer before encode returns, so the reference is already filled here; no
		// answer would make the next line throw.
		create.encode(text, size, size, type, false, "UTF-8", 1);
		return ImgUtils.bytes2Bimap(answer.get().getImgByte());
	}

	/** A camera frame that shows the image, as the reader's source. */
	public static PlanarYUVLuminanceSource source(Bitmap image) {
		return new PlanarYUVLuminanceSource(frame(image, false), image.getWidth(), image.getHeight(), 0, 0,
				image.getWidth(), image.getHeight(), false);
	}

	/** The grey plane of a camera frame showing the image; turned a quarter back for the preview's turn. */
	public static byte[] frame(Bitmap image, boolean forPreview) {
		int w = image.getWidth();
		int h = image.getHeight();
		byte[] data = new byte[w * h];
		// With forPreview the output is h wide and w high, a quarter turn of the image: output
		// pixel (x, y) is image pixel (w - 1 - y, x). For a 3 by 2 image, the output's top row is
		// the image's right column.
		for (int y = 0; y < (forPreview ? w : h); y++) {
			for (int x = 0; x < (forPreview ? h : w); x++) {
				int color = forPreview ? image.getPixel(w - 1 - y, x) : image.getPixel(x, y);
				// The grey level is the plain mean of red, green and blue, e.g. (255 + 0 + 0) / 3
				// = 85; the cast keeps the low 8 bits, so white 255 is stored as -1.
				data[forPreview ? x + y * h : x + y * w] = (byte) ((Color.red(color) + Color.green(color) + Color.blue(color)) / 3);
			}
		}
		return data;
	}
}
