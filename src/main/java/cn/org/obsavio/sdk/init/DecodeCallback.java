package cn.org.obsavio.sdk.init;

import android.graphics.Bitmap;

import cn.org.obsavio.sdk.scan.core.Result;

/**
 * 
 * 识别结果返回接口
 *
 */
public interface DecodeCallback {
	/**
	 * 识别结果返回
	 * @param result Result
	 * @param bd 识别图像的Bitmap
	 * @param factor 比例系数
	 */
	public void decodeResult(Result result, Bitmap bd, float factor);
}
