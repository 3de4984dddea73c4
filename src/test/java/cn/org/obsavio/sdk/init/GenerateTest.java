/*
 * Exercises the two offline generators. SdkEncode hands its callback a Bitmap and shows a toast
 * when it refuses. CreateCodeImage hands its callback a GenerateResultInfo with a result code, a
 * message and the image bytes. Images are read back by SDKImageDecode or SdkDecode. Type 0 is
 * EAN-13, 1 is QR, 3 is Data Matrix and 2 goes to LPEncode; the other types used are refused. The
 * LPEncode shadow records the text that reaches the native encoder.
 */
package cn.org.obsavio.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.org.obsavio.sdk.codeimage.control.ImgUtils;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.core.qrcode.decoder.ErrorCorrectionLevel;

import com.torletro.encoding.v0005.LPEncode;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Code images from SdkEncode and CreateCodeImage, offline, read back by the library's reader. */
@RunWith(RobolectricTestRunner.class)
public class GenerateTest {
	/**
	 * Sentinel distinct from null: if a helper returns it, the callback never ran, while null
	 * means the callback ran with no image.
	 */
	private static final Bitmap NOT_CALLED = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private Context context;

	@Before
	public void initialize() {
		context = Device.offline();
		IDcodeSDKInitializer.initialize(context);
	}

	/**
	 * The callback is set just before encodeImage and the image is read right after it, so this
	 * relies on SdkEncode calling back synchronously when offline.
	 */
	private Bitmap sdkEncode(SdkEncode encode, String text, int size, int codeFormat, boolean isFilter) {
		AtomicReference<Bitmap> image = new AtomicReference<Bitmap>(NOT_CALLED);
		encode.setCallback(image::set);
		encode.encodeImage(text, size, size, codeFormat, isFilter, "UTF-8");
		return image.get();
	}

	private Bitmap sdkEncode(String text, int size, int codeFormat, boolean isFilter) {
		// The SdkEncode is built with a null callback, which is harmless because the helper always
		// sets its own before encoding.
		return sdkEncode(new SdkEncode(context, null), text, size, codeFormat, isFilter);
	}

	private Result read(Bitmap image) throws AuthException {
		return new SDKImageDecode(context).decodeImage(image);
	}

	@Test
	public void sdkEncodeWritesEan13() throws Exception {
		Result ean = read(sdkEncode("6901234567892", 250, 0, false));
		assertEquals("6901234567892", ean.getText());
		assertEquals(BarcodeFormat.EAN_13, ean.getBarcodeFormat());
	}

	@Test
	public void dataMatrixIsTenPixelsAModuleAndReadsBackInTheCharset() throws Exception {
		// a 26 by 12 module symbol, a module of quiet zone each side, ten pixels a module and
		// SdkEncode's 20-pixel white border, whatever size was asked
		Bitmap dm = sdkEncode("DM: 北京 2026", 240, 3, false);
		// Worked sizes: width is (26 + 2) * 10 + 20 = 300 and height is (12 + 2) * 10 + 20 = 160,
		// whatever the 240 asked for.
		assertEquals((26 + 2) * 10 + 20, dm.getWidth());
		assertEquals((12 + 2) * 10 + 20, dm.getHeight());
		Result read = read(dm);
		assertEquals("DM: 北京 2026", read.getText());
		assertEquals(BarcodeFormat.DATA_MATRIX, read.getBarcodeFormat());
		// decodeByMode gets a null frame and zero sizes, so for Data Matrix it reads from the
		// luminance source alone.
		assertEquals("DM: 北京 2026",
				SdkDecode.decodeByMode(context, null, 0, 0, Device.source(dm), CodeMode.DATA_MATRIX_MODE, "UTF-8").getText());
		// CreateCodeImage adds no border: 14 by 14 modules and the quiet zone
		Bitmap created = ImgUtils.bytes2Bimap(create("DM text", 240, 3, false).getImgByte());
		// (14 + 2) * 10 = 160 in both directions, again ignoring the 240 asked for.
		assertEquals((14 + 2) * 10, created.getWidth());
		assertEquals((14 + 2) * 10, created.getHeight());
		assertEquals("DM text", read(created).getText());
	}

	@Test
	public void sdkEncodeQrTakesColoursAndLevelFromTheSetters() throws Exception {
		SdkEncode encode = new SdkEncode(context, null);
		// The second colour fills the quiet zone, so the corner pixel at (0, 0) must have it.
		encode.setColorAndLevel(Color.BLUE, Color.YELLOW, ErrorCorrectionLevel.H);
		Bitmap qr = sdkEncode(encode, "colours", 200, 1, false);
		assertEquals(Color.YELLOW, qr.getPixel(0, 0));
		assertEquals("colours", read(qr).getText());
	}

	@Test
	public void sdkEncodeChecksAndUnavailableTypesGiveNoImage() {
		// Each refusal calls back with null rather than leaving NOT_CALLED, and each shows its own
		// toast: empty text, type 5, type 4 needing a network, and type 2 whose encoder produces
		// nothing.
		assertNull(sdkEncode("", 200, 1, false));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertNull(sdkEncode("text", 200, 5, false));
		assertEquals("请确认码图类型是否正确", ShadowToast.getTextOfLatestToast());
		assertNull(sdkEncode("text", 200, 4, false));
		assertEquals("此码必须联网生成", ShadowToast.getTextOfLatestToast());
		// Longbei: the native encoder's stand-in encodes nothing
		assertNull(sdkEncode("text", 200, 2, false));
		assertEquals("生成失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdkEncodeWithFilterRefusesListedWords() throws Exception {
		// With isFilter true, a listed word stops generation and the toast shows the masked text,
		// while clean text still encodes and reads back.
		assertNull(sdkEncode("买毒品", 200, 1, true));
		assertEquals("内容（买**）包含敏感信息", ShadowToast.getTextOfLatestToast());
		assertEquals("clean", read(sdkEncode("clean", 200, 1, true)).getText());
	}

	private GenerateResultInfo create(String text, int size, int type, boolean isFilter) {
		AtomicReference<GenerateResultInfo> answer = new AtomicReference<GenerateResultInfo>();
		CreateCodeImage create = new CreateCodeImage(context);
		create.setiEncodeResult(answer::set);
		create.encode(text, size, size, type, isFilter, "UTF-8", 0);
		return answer.get();
	}

	@Test
	public void createCodeImageWritesQrAndEan13() throws Exception {
		GenerateResultInfo qr = create("create qr", 250, 1, false);
		assertEquals(1, qr.getResult());
		assertEquals("create qr", read(ImgUtils.bytes2Bimap(qr.getImgByte())).getText());
		Result ean = read(ImgUtils.bytes2Bimap(create("6901234567892", 250, 0, false).getImgByte()));
		assertEquals(BarcodeFormat.EAN_13, ean.getBarcodeFormat());
	}

	@Test
	public void createCodeImageAnswersEachRefusal() {
		// The refusal message embeds the masked text, and no image bytes come with it.
		GenerateResultInfo words = create("赌博网站", 250, 1, true);
		assertEquals("对不起，你输入的内容（**网站）包含敏感信息，请查验或重新输入。", words.getResultInfo());
		assertNull(words.getImgByte());
		assertEquals("此码必须联网生成", create("text", 250, 6, false).getResultInfo());
		GenerateResultInfo longbei = create("text", 250, 2, false);
		assertEquals(-1, longbei.getResult());
		assertEquals("生成失败", longbei.getResultInfo());
		// Setting legalize to 0 in the "Auth" preferences makes the next call answer with the
		// formal-version message even offline. It is checked last because the preference stays set
		// for the rest of the test.
		context.getSharedPreferences("Auth", 0).edit().putInt("legalize", 0).commit();
		assertEquals("请申请为正式版", create("text", 250, 1, false).getResultInfo());
	}

	/** The native Longbei encoder, keeping the text it is given. */
	@Implements(LPEncode.class)
	public static class ShadowLPEncode {
		/**
		 * Static so the test can read what the shadow instance received; it is cleared between the
		 * two calls so the second assertion proves SdkEncode passed the text too.
		 */
		static String text;

		@Implementation
		protected byte[] EncodeStrData(String str, int a, int b, int c) {
			text = str;
			// Returning null sends both generators down their failure path; only the captured text
			// matters here.
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowLPEncode.class)
	public void longbeiTextReachesTheEncoderInTheAskedCharset() {
		CreateCodeImage create = new CreateCodeImage(context);
		create.setiEncodeResult(info -> {});
		// GB2312 is requested, yet in both generators the shadow receives the original Java string
		// unchanged.
		create.encode("北京", 250, 250, 2, false, "GB2312", 0);
		assertEquals("北京", ShadowLPEncode.text);
		ShadowLPEncode.text = null;
		new SdkEncode(context, image -> {}).encodeImage("北京", 250, 250, 2, false, "GB2312");
		assertEquals("北京", ShadowLPEncode.text);
	}
}
