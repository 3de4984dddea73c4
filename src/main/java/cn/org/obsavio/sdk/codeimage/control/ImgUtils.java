/*
 * Converts between Bitmap images and byte arrays: lossless PNG encoding one way, and the other way
 * a call to EncodeActivity's decoder.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.graphics.Bitmap;

import cn.org.obsavio.sdk.codeimage.EncodeActivity;

import java.io.ByteArrayOutputStream;

public class ImgUtils {
	/**
	 * Bitmap转PNG字节数组
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 字节数组转Bitmap，空数组为null
	 */
	public static Bitmap bytes2Bimap(byte[] bytes) {
		return EncodeActivity.bytes2Bimap(bytes);
	}
}
