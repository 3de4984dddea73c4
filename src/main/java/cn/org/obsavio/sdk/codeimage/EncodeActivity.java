/*
 * Turns a code string from the launching Intent into image bytes, returns them through setResult
 * under the extra "bmp", then finishes. createOIDCodeImage picks the route by type. Type 1 uses
 * the LPEncode encoder. Types 2 and 3 send a GenerateRequest to the server through the inner
 * EncodeAsync and return early, so that task's onPostExecute sets the result. Other types draw a
 * BitMatrix with createTwoQRCode and compress it to PNG via bitmap2Bytes. Each failure shows a
 * short toast and finishes without a result, and bytes2Bimap lets a caller turn returned bytes
 * back into a Bitmap.
 */
package cn.org.obsavio.sdk.codeimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import cn.org.obsavio.sdk.codeimage.control.HttpUtils;
import cn.org.obsavio.sdk.codeimage.control.JsonUtils;
import cn.org.obsavio.sdk.codeimage.control.MyAsyncTask;
import cn.org.obsavio.sdk.codeimage.model.GenerateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateResult;
import cn.org.obsavio.sdk.codeimage.model.Message;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.MultiFormatWriter;
import cn.org.obsavio.sdk.scan.core.WriterException;
import cn.org.obsavio.sdk.scan.core.common.BitMatrix;
import cn.org.obsavio.sdk.scan.decode.Base64;

import com.torletro.encoding.v0005.LPEncode;

import java.io.ByteArrayOutputStream;

public final class EncodeActivity extends Activity {

	/** 生成服务器地址 */
	public static String URL = "http://203.0.113.10:8012/ServerHandler.ashx";
	/**
	 * Code kind read from the "codeType" extra, 0 when absent; it selects the branch in
	 * createOIDCodeImage.
	 */
	private int type;
	private String code;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		if (intent != null) {
			this.code = getIntent().getStringExtra("code");
			this.type = getIntent().getIntExtra("codeType", 0);
			// The fixed 400x400 size is used only by the BitMatrix branch; the other branches
			// ignore it.
			createOIDCodeImage(this.code, 400, 400, this.type);
		}

	}

	/**
	 * A null or empty ioid skips generation entirely and still returns RESULT_OK with a null "bmp"
	 * extra.
	 */
	public void createOIDCodeImage(String ioid, int codeWidth, int codeHeight,
			int type) {
		byte[] imgeByte = null;
		if (ioid != null && !ioid.equals("")) {
			try {

				if (type == 1) {
					imgeByte = EncodeActivity.createLongBei(ioid);
				} else if (type == 2 || type == 3) {
					GenerateRequest generateRequest = new GenerateRequest();
					// Maps type 2 to generate type 0 and type 3 to generate type 1.
					generateRequest.setGenerateType(type - 2);
					generateRequest.setGenerateContent(ioid);
					EncodeAsync encodeAsync = new EncodeAsync();

					encodeAsync.execute(generateRequest);
					// Returns before the result block so the Activity stays open until the network
					// task finishes it.
					return;
				} else {
					BarcodeFormat bf = null;
					// Only type 0 gets a format; any other type that reaches here leaves bf null.
					if (type == 0)
						bf = BarcodeFormat.QR_CODE;
					BitMatrix bitMatrix = new MultiFormatWriter().encode(ioid,
							bf, codeWidth, codeHeight);
					imgeByte = createTwoQRCode(bitMatrix, type);
				}
			} catch (WriterException ex) {

			} catch (Exception ex) {

			}
			// Exceptions are swallowed above, so a null array is the only failure signal here.
			if (imgeByte == null) {
				Toast.makeText(this, "生成失败", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			}
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putByteArray("bmp", imgeByte);
		resultIntent.putExtras(bundle);
		this.setResult(RESULT_OK, resultIntent);
		this.finish();
	}

	/**
	 * Runs one POST in doInBackground, then in onPostExecute either returns the decoded image or
	 * shows a toast; every path finishes the Activity.
	 */
	public class EncodeAsync extends MyAsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			GenerateRequest generateRequest = (GenerateRequest) params[0];
			String json = JsonUtils.toJSON(generateRequest);
			Message message = new Message(500, true, json);
			String result = HttpUtils.postCommit(URL, message);
			return result;

		}

		@Override
		protected void onPostExecute(Object res) {
			String results = (String) res;
			Message message = JsonUtils.jsonToMessage(results);
			if (message == null) {
				Toast.makeText(EncodeActivity.this, "生成失败", Toast.LENGTH_SHORT)
						.show();
				EncodeActivity.this.finish();
				return;
			}
			String content = JsonUtils.getMessageContent(message);
			GenerateResult generateResult = (GenerateResult) JsonUtils.fromJSON(content,
					GenerateResult.class);
			if (generateResult == null) {
				Toast.makeText(EncodeActivity.this, "生成失败", Toast.LENGTH_SHORT)
						.show();
				EncodeActivity.this.finish();
				return;
			}
			int result = generateResult.getResult();

			// 501 marks success; the ewmImg field is Base64 text decoded into raw image bytes.
			if (result == 501) {
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				byte[] by = Base64.decode(generateResult.getEwmImg(), 0);
				bundle.putByteArray("bmp", by);
				resultIntent.putExtras(bundle);
				setResult(RESULT_OK, resultIntent);
				EncodeActivity.this.finish();
			} else if (result == -501 || result < 0) {
				Toast.makeText(EncodeActivity.this, "生成失败", Toast.LENGTH_SHORT)
						.show();
				EncodeActivity.this.finish();
			} else {
				Toast.makeText(EncodeActivity.this, "生成失败", Toast.LENGTH_SHORT)
						.show();
				EncodeActivity.this.finish();
			}
			// Passes the numeric result code, not the response string, to the base class.
			super.onPostExecute(result);
		}
	}

	/**
	 * Converts each module to an opaque black or white ARGB pixel. For type 2 every module becomes
	 * a 10x10 block: a 25x25 matrix gives a 250x250 bitmap, width / w is 10, so pixel x = 37 reads
	 * column 3. Other types map one module to one pixel.
	 */
	public static byte[] createTwoQRCode(BitMatrix bitMatrix, int type)
			throws Exception {

		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();

		int[] pixels = null;
		if (type == 2) {
			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();

			width = w * 10;
			height = h * 10;
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					int matrixX = x / (width / w);
					int matrixY = y / (height / h);
					pixels[offset + x] = bitMatrix.get(matrixX, matrixY) ? Color.BLACK
							: Color.WHITE;
				}
			}
		} else {
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK
							: Color.WHITE;
				}
			}
		}
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap2Bytes(bm);
	}

	/**
	 * Rebuilds the text from its default-charset bytes read as UTF-8 before encoding. Any
	 * exception is printed and null is returned, which createOIDCodeImage reports as a failure.
	 */
	public static byte[] createLongBei(String text) {
		byte[] retbyte = null;
		LPEncode lpenc = new LPEncode();
		try {
			retbyte = lpenc.EncodeStrData(new String(text.getBytes(), "UTF-8"),
					-101, 6, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retbyte;
	}

	/**
	 * Android ignores the quality value for lossless PNG output.
	 */
	private static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Returns null for null or empty input rather than calling the decoder.
	 */
	public static Bitmap bytes2Bimap(byte[] bytes) {
		if (bytes != null && bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}
}
