/*
 * Generates a code image from text in the background and delivers a Bitmap, or null on failure,
 * through the EncodeCallback. The constructor throws unless the SDK reports it has been
 * initialized. The color and error-level setters only store values, which the next encodeImage
 * call passes to CreateCodeImage2. Each rejected input ends in a toast and a null bitmap sent to
 * the callback.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import cn.org.obsavio.sdk.codeimage.control.IEncodeResult;
import cn.org.obsavio.sdk.codeimage.control.ImgUtils;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.scan.core.qrcode.decoder.ErrorCorrectionLevel;

/**码图生成
 * 
 */
public class SdkEncode {
	/**
	 * Must be non-null by the time encodeImage runs: every outcome calls it without a check, so a
	 * null callback throws NullPointerException.
	 */
	private EncodeCallback callback;
	private Context context;
	private int foreColor = Color.BLACK;
	private int backColor = Color.WHITE;
	/**
	 * Defaults: black on white with the lowest error-correction level, L.
	 */
	private ErrorCorrectionLevel errorLevel = ErrorCorrectionLevel.L;
	public SdkEncode(Context context,EncodeCallback callback){
		this.callback = callback;
		this.context = context;
		if(!SDKConfig.isInit(context) || !SDKConfig.isInit){
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
	}
	/**
	 * 设置前景颜色
	 * @param foreColor
	 */
	public void setForeColor(int foreColor){
		this.foreColor = foreColor;
	}
	/**
	 * 设置背景颜色
	 * @param backColor
	 */
	public void setBackColor(int backColor){
		this.backColor = backColor;
	}
	
	/**
	 * 设置纠错级别
	 * @param errorLevel
	 */
	public void setErrorLevel(ErrorCorrectionLevel errorLevel){
		this.errorLevel = errorLevel;
	}
	/**
	 * 设置颜色与纠错级别
	 * @param foreColor 前景色
	 * @param backColor 背景色
	 * @param errorLevel 纠错级别
	 */
	public void setColorAndLevel(int foreColor,int backColor,ErrorCorrectionLevel errorLevel){
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.errorLevel = errorLevel;
	}
	/**
	 * 设置回调
	 * @param callback
	 */
	public void setCallback(EncodeCallback callback){
		this.callback = callback;
	}
	/**
	 * 根据文本信息生成图片
	 * @param str 生成文本
	 * @param bmpWidth 打印宽度
	 * @param bmpHeight 打印高度
	 * @param codeFormat 打印码的格式，5 为不支持的类型
	 * @param isFilter 是否净化内容
	 * @param characterSet 内容格式
	 */
	public void encodeImage(String str,int bmpWidth,int bmpHeight,int codeFormat,boolean isFilter,String characterSet) {		
		// The checks run in the order auth, empty text, codeFormat 5. The first one that fails
		// shows a toast and passes null to the callback without encoding.
		if (!SDKConfig.isAuthSuccess(context)) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
			callback.generateBitmap(null);
		} else if (TextUtils.isEmpty(str)) {
			Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
			callback.generateBitmap(null);
		} else if ( codeFormat == 5) {
			Toast.makeText(context, "请确认码图类型是否正确", Toast.LENGTH_SHORT).show();
			callback.generateBitmap(null);
		} else {
			// The current colors and error level are read here, so setter calls made after
			// encodeImage affect only later calls.
			CreateCodeImage2 createCodeImage2 = new CreateCodeImage2(context.getApplicationContext());
			createCodeImage2.setFBE(foreColor, backColor, errorLevel);
			createCodeImage2.setiEncodeResult(new IEncodeResult() {
				@Override
				public void onEncodeResult(GenerateResultInfo generateResultInfo) {
					// A result of 1 means success, and its image bytes become the bitmap. A result
					// of 0 or below shows the message carried in the result. Any other value, such
					// as 2, or a null info shows a generic failure. Each case calls the callback
					// once.
					if (generateResultInfo != null
							&& generateResultInfo.getResult() == 1) {
						Bitmap bitmap = ImgUtils.bytes2Bimap(generateResultInfo
								.getImgByte());
						callback.generateBitmap(bitmap);
					} else if (generateResultInfo != null
							&& generateResultInfo.getResult() <= 0) {
						Toast.makeText(context.getApplicationContext(),
								generateResultInfo.getResultInfo(),
								Toast.LENGTH_SHORT).show();
						callback.generateBitmap(null);
					} else {
						Toast.makeText(context.getApplicationContext(),
								"生成失败", Toast.LENGTH_SHORT).show();
						callback.generateBitmap(null);
					}
				}
			});
			createCodeImage2.encode(str, bmpWidth, bmpHeight, codeFormat, isFilter, characterSet,0);
		}
	}
}
