/*
 * Reads codes the library made itself in makeCodes: a 200-pixel QR, a 250-pixel EAN-13 and a
 * 200-pixel Data Matrix. Images go through SDKImageDecode, grey frames from Device.frame and
 * Device.source go through SdkDecode's static readers, and quarter-turned frames go through
 * SDKManager's preview loop on a shadow camera. The scan switches on SdkDecode are static, so
 * makeCodes switches three of them on before each test and stopPreview ends any preview left
 * running.
 */
package cn.org.obsavio.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;

import cn.org.obsavio.sdk.IPreviewDecodeCallback;
import cn.org.obsavio.sdk.codeimage.control.ImgUtils;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.core.Result;

import com.ellatia.HxDecode;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Reading codes made by the library's own generator: images, frames and the preview loop. */
@RunWith(RobolectricTestRunner.class)
public class ReadTest {
	private Context context;
	private Bitmap qr;
	private Bitmap ean;
	private Bitmap dm;

	@Before
	public void makeCodes() {
		context = Device.offline();
		IDcodeSDKInitializer.initialize(context);
		SdkDecode.setScanOneD(true);
		SdkDecode.setScanQR(true);
		SdkDecode.setScanDM(true);
		qr = Device.code(context, "QR text", 1, 200);
		ean = Device.code(context, "6901234567892", 0, 250);
		dm = Device.code(context, "DM text", 3, 200);
	}

	@After
	public void stopPreview() {
		SDKManager.getInstance().stopOptimizePreviewDecode();
	}

	@Test
	public void sdkImageDecodeReadsEachZXingFormat() throws Exception {
		SDKImageDecode decode = new SDKImageDecode(context);
		assertEquals(BarcodeFormat.QR_CODE, decode.decodeImage(qr).getBarcodeFormat());
		assertEquals("6901234567892", decode.decodeImage(ean).getText());
		assertEquals("DM text", decode.decodeImage(dm).getText());
		assertNull(decode.decodeImage(null));
		// A null bitmap and an all-transparent 50x50 bitmap both give null rather than an
		// exception.
		assertNull(decode.decodeImage(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void sdkImageDecodeModeBitsChooseTheReaders() throws Exception {
		SDKImageDecode decode = new SDKImageDecode(context);
		// Every mode bit except QR is set, and none of those readers finds anything in the QR
		// image.
		assertNull(decode.decodeImage(qr, Mode.ONE_D_MODE | Mode.DATA_MATRIX_MODE | Mode.LB_MODE | Mode.HX_MODE | Mode.GM_MODE));
		assertEquals("QR text", decode.decodeImage(qr, Mode.QR_CODE_MODE).getText());
		assertNull(decode.decodeImage(ean, Mode.QR_CODE_MODE));
		assertEquals("6901234567892", decode.decodeImage(ean, Mode.ONE_D_MODE).getText());
		assertEquals("DM text", decode.decodeImage(dm, Mode.DATA_MATRIX_MODE).getText());
		// a mode past 127 leaves the last mode's readers in place
		assertEquals("DM text", decode.decodeImage(dm, 0x100 | Mode.QR_CODE_MODE).getText());
	}

	@Test
	public void sdkDecodeReadsFramesByCall() throws Exception {
		// decodeQrcode accepts a null charset.
		assertEquals("QR text", SdkDecode.decodeQrcode(context, Device.source(qr), null).getText());
		// decodeQrcode reads only QR codes, so an EAN-13 frame gives null.
		assertNull(SdkDecode.decodeQrcode(context, Device.source(ean), "UTF-8"));
		// The unturned grey plane goes to decodeByMode together with its sizes and a luminance
		// source built from the same image.
		byte[] data = Device.frame(ean, false);
		assertEquals(BarcodeFormat.EAN_13,
				SdkDecode.decodeByMode(context, data, ean.getWidth(), ean.getHeight(), Device.source(ean), CodeMode.ONE_D_MODE, "UTF-8").getBarcodeFormat());
		assertNull(SdkDecode.decodeByMode(context, data, ean.getWidth(), ean.getHeight(), Device.source(ean), CodeMode.QR_CODE_MODE, "UTF-8"));
		assertEquals("DM text", SdkDecode.decodeByMode(context, null, 0, 0, Device.source(dm), CodeMode.DATA_MATRIX_MODE, "UTF-8").getText());
		// Each of the three native modes reads nothing from a QR frame and returns null instead of
		// throwing.
		for (CodeMode native_ : new CodeMode[] { CodeMode.LB_MODE, CodeMode.HX_MODE, CodeMode.GM_MODE }) {
			assertNull(SdkDecode.decodeByMode(context, Device.frame(qr, false), qr.getWidth(), qr.getHeight(), Device.source(qr), native_, "UTF-8"));
		}
		assertEquals("QR text", SdkDecode.decodeAllMode(context, Device.frame(qr, false), qr.getWidth(), qr.getHeight(), Device.source(qr), "UTF-8").getText());
		// decodeAll reads no QR code, decodeByImage does, whichever runs first
		assertNull(SdkDecode.decodeAll(context, Device.frame(qr, false), qr.getWidth(), qr.getHeight(), Device.source(qr), "UTF-8"));
		assertEquals("QR text", SdkDecode.decodeByImage(qr, "UTF-8").getText());
		assertNull(SdkDecode.decodeAll(context, Device.frame(qr, false), qr.getWidth(), qr.getHeight(), Device.source(qr), "UTF-8"));
	}

	@Test
	public void sdkDecodeMultiModeFollowsTheSwitches() throws Exception {
		// The same frame is used for every call, and only the switches change between calls.
		byte[] data = Device.frame(qr, false);
		assertEquals("QR text", SdkDecode.decodeMultiMode(context, data, qr.getWidth(), qr.getHeight(), Device.source(qr), "UTF-8").getText());
		// With QR off, the QR frame reads nothing. With 1D also off, the EAN frame reads nothing,
		// and switching 1D back on reads it again.
		SdkDecode.setScanQR(false);
		assertNull(SdkDecode.decodeMultiMode(context, data, qr.getWidth(), qr.getHeight(), Device.source(qr), "UTF-8"));
		SdkDecode.setScanOneD(false);
		assertNull(SdkDecode.decodeMultiMode(context, Device.frame(ean, false), ean.getWidth(), ean.getHeight(), Device.source(ean), "UTF-8"));
		SdkDecode.setScanOneD(true);
		assertEquals("6901234567892", SdkDecode.decodeMultiMode(context, Device.frame(ean, false), ean.getWidth(), ean.getHeight(), Device.source(ean), "UTF-8").getText());
		// the mode bits: QR alone
		assertEquals("QR text", SdkDecode.decodeMultiMode(context, data, qr.getWidth(), qr.getHeight(), Device.source(qr), Mode.QR_CODE_MODE, "UTF-8").getText());
	}

	/** The native Han Xin reader as it answers an image where it finds a symbol but reads no text. */
	@Implements(HxDecode.class)
	public static class ShadowHxDecode {
		@Implementation
		protected int preprocessImg(byte[] srcData, int imgWidth, int imgHeight, byte[] desData) {
			return 23;
		}

		@Implementation
		protected int DeCodeCsbyte(byte[] srcData, int length, byte[] desData) {
			return -1;
		}
	}

	@Test
	@Config(shadows = ShadowHxDecode.class)
	public void hanXinSymbolWithNoTextIsNoResult() throws Exception {
		// A plain white image with the shadow's answers: every entry point must return null, not a
		// Result without text.
		Bitmap blank = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		byte[] data = Device.frame(blank, false);
		assertNull(new SDKImageDecode(context).decodeImage(blank));
		assertNull(SdkDecode.decodeByMode(context, data, 60, 60, Device.source(blank), CodeMode.HX_MODE, "UTF-8"));
		// makeCodes never switches HX on, so it is switched on here to make decodeMultiMode try
		// the Han Xin reader.
		SdkDecode.setScanHX(true);
		assertNull(SdkDecode.decodeMultiMode(context, data, 60, 60, Device.source(blank), "UTF-8"));
	}

	@Test
	public void everySdkDecodeCallRefusesWithoutLicence() {
		// Clearing isAuth directly is enough. Each of the four calls must throw AuthException, and
		// the throws are counted so all four are checked rather than stopping at the first.
		SDKConfig.isAuth = false;
		PlanarYUVLuminanceSource source = Device.source(qr);
		int refused = 0;
		for (int call = 0; call < 4; call++) {
			try {
				switch (call) {
				case 0: SdkDecode.decodeQrcode(context, source, "UTF-8"); break;
				case 1: SdkDecode.decodeByMode(context, null, 0, 0, source, CodeMode.QR_CODE_MODE, "UTF-8"); break;
				case 2: SdkDecode.decodeAllMode(context, null, 0, 0, source, "UTF-8"); break;
				default: SdkDecode.decodeMultiMode(context, null, 0, 0, source, "UTF-8");
				}
			} catch (AuthException expected) {
				refused++;
			}
		}
		assertEquals(4, refused);
	}

	/**
	 * Starts SDKManager's loop on a shadow camera, using the image size as the point and a
	 * height-by-width rect. It pushes one quarter-turned frame, waits for onCallback, stops the
	 * loop, releases the camera and returns the delivered bundle.
	 */
	private Bundle preview(Bitmap image, boolean isFilter, FilterState filterState) throws Exception {
		AtomicReference<Bundle> delivered = new AtomicReference<Bundle>();
		Camera camera = Camera.open();
		// The filter state is set before the loop starts; null means no listener.
		SDKManager.getInstance().setFilterState(filterState);
		SDKManager.getInstance().startOptimizePreviewDecode(context, "UTF-8", isFilter,
				new Point(image.getWidth(), image.getHeight()), new Rect(0, 0, image.getHeight(), image.getWidth()), camera,
				new IPreviewDecodeCallback() {
					@Override
					public void onCallback(Result result, Bundle bundle) {
						delivered.set(bundle);
					}

					@Override
					public void onRestartPreviewCallback() {
					}
				});
		// The turned frame takes the image pixel at (w - 1 - y, x) for frame position (x, y); for
		// the 200-pixel QR, row 0 column 5 comes from image pixel (199, 5).
		shadowOf(camera).invokePreviewCallback(Device.frame(image, true));
		Device.await(() -> delivered.get() != null);
		SDKManager.getInstance().stopOptimizePreviewDecode();
		camera.release();
		return delivered.get();
	}

	@Test
	public void previewLoopDeliversEachCodeToTheCallback() throws Exception {
		Bundle bundle = preview(qr, false, null);
		assertEquals("QR text", bundle.getString("result"));
		// result_type follows the generator's type numbers: 1 for QR, 0 for EAN-13 and 3 for Data
		// Matrix. The bundle also carries the type name and a "bmp" image.
		assertEquals(1, bundle.getInt("result_type"));
		assertEquals("QR码", bundle.getString("result_type_str"));
		assertNotNull(ImgUtils.bytes2Bimap(bundle.getByteArray("bmp")));
		assertEquals(0, preview(ean, false, null).getInt("result_type"));
		assertEquals(3, preview(dm, false, null).getInt("result_type"));
	}

	@Test
	public void previewLoopFiltersWhenAsked() throws Exception {
		AtomicReference<Boolean> started = new AtomicReference<Boolean>(false);
		// With isFilter true, the filter state's callback runs and the delivered text comes back
		// masked.
		Bundle bundle = preview(Device.code(context, "买毒品", 1, 200), true, () -> started.set(true));
		assertTrue(started.get());
		assertEquals("买**", bundle.getString("result"));
	}
}
