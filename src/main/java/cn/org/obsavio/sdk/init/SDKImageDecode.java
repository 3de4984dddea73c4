/*
 * Decodes a barcode from an Android Bitmap by trying several decoders in turn and returning the
 * first non-null Result, or null when all fail. Each public decode first checks SDKConfig.isAuth
 * and then builds a grayscale byte copy of the pixels for the native decoders. It runs the
 * multi-format reader on a binarized luminance source before falling back to the LB, HX, JS and GM
 * native decoders. The two-argument form first turns a bit mask into scan flags, which persist on
 * the object and gate each stage.
 */
package cn.org.obsavio.sdk.init;

import UCIdentifySD30Barcode.UCIdentifyJSBarcodeMainCtrl;
import UCIdentifySD30Barcode.UCPoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.org.obsavio.sdk.scan.DecodeFormatManager;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.BinaryBitmap;
import cn.org.obsavio.sdk.scan.core.DecodeHintType;
import cn.org.obsavio.sdk.scan.core.LuminanceSource;
import cn.org.obsavio.sdk.scan.core.MultiFormatReader;
import cn.org.obsavio.sdk.scan.core.RGBLuminanceSource;
import cn.org.obsavio.sdk.scan.core.ReaderException;
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.core.ResultPoint;
import cn.org.obsavio.sdk.scan.core.common.HybridBinarizer;

import com.ellatia.HxDecode;
import com.torletro.decoding.v0005.CodeDecJni;
import com.garrovo.decoder.GMDecoderJNI;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class SDKImageDecode {

	private Context context;
	private MultiFormatReader multiFormatReader;
	/**
	 * Replaced on each two-argument decode by setMutliFormatHints. The reader keeps whichever map
	 * was last passed to setHints, so a one-argument decode that follows a two-argument one uses
	 * the mode-based formats, not the constructor's.
	 */
	private Map<DecodeHintType, Object> hints;
	private Collection<BarcodeFormat> decodeFormats;
	private Collection<BarcodeFormat> decodeFormats_multi_mode;
	/**
	 * Each flag gates one stage of the two-argument decodeImage. setDecodeFormat overwrites them
	 * and the values stay for later calls. The one-argument decodeImage never reads them.
	 */
	private boolean scanOneD = true;
	private boolean scanQR = true;
	private boolean scanDM = true;
	private boolean scanLB = true;
	private boolean scanHX = true;
	private boolean scanJS = false;	
	/**
	 * Static, so a mode passed to any instance turns GM scanning on or off for every instance.
	 */
	private static boolean scanGM = true;
	/**
	 * Output buffer for the GM decoder, allocated at 4096 bytes on first use and reused by later
	 * calls on this instance.
	 */
	private byte[] result;
	/**
	 * One GM decoder shared by all instances, created lazily by either decodeGM overload.
	 */
	private static GMDecoderJNI decoder;
	
	public SDKImageDecode(Context context){
		this.context = context;

		// Default reader setup: one-dimensional, QR and Data Matrix formats with UTF-8 text. These
		// hints do not reach the native decoders.
		multiFormatReader = new MultiFormatReader();
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
		decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
		decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		multiFormatReader.setHints(hints);
	}

	/**
	 * Tries the reader first, then LB, HX and GM, and the first non-null result wins. JS is never
	 * tried here. Throws AuthException before touching the bitmap when SDKConfig.isAuth is false,
	 * and returns null for a null bitmap.
	 */
	public Result decodeImage(Bitmap bitmap) throws AuthException{
		if (!SDKConfig.isAuth) {
			throw new AuthException("Auth fail!");
		}
		if(null == bitmap){
			return null;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixel = new int[width * height];
		bitmap.getPixels(pixel, 0, width, 0, 0, width, height); 
		int v;
		int g;
		byte[] grayPixel = new byte[width * height];
		// The grayscale copy is stored row-major (index j*width+i) even though the loop walks
		// column by column. Each value is the plain mean of the blue, green and red bytes, with
		// alpha ignored: for 0xFF102030 it is (48+32+16)/3 = 32. Means above 127 turn negative in
		// the byte cast but keep their bit pattern.
		for(int i = 0;i<width;i++){
			for(int j = 0;j<height;j++){
				v = pixel[j * width + i] & 0xFF;
				g = (pixel[j * width + i] >> 8) & 0xFF;
				v += g;
				g = (pixel[j * width + i] >> 16) & 0xFF;
				v += g;
				
				grayPixel[j*width+i] = (byte) (v/3);
			}
		}

		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		// The reader works from the bitmap itself through RGBLuminanceSource, not from grayPixel.
		LuminanceSource source = new RGBLuminanceSource(bitmap);

		if (source != null) {
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(binaryBitmap);
			} catch (ReaderException re) {
				// A failed reader decode is not an error here; null lets the native decoders try
				// next.
				rawResult = null;
			} finally {
				// Reset in finally so no state from this attempt carries into the next decode.
				multiFormatReader.reset();
			}
			if(rawResult == null){
				rawResult = decodeLB(grayPixel,width,height);
			}
			if(rawResult == null){
				rawResult = decodeHX(grayPixel,width,height);
			}
			if(rawResult == null){
				rawResult = decodeGM(grayPixel, width, height);
			}
		}
		return rawResult;
	}
	
	/**
	 * 
	 * @param bitmap
	 * @param mode 按位指定识别的码制，见 setDecodeFormat
	 * @return
	 * @throws AuthException
	 */
	public Result decodeImage(Bitmap bitmap,int mode) throws AuthException{
		if (!SDKConfig.isAuth) {
			throw new AuthException("Auth fail!");
		}
		
		if(null == bitmap){
			return null;
		}
		// The mode is applied before any decoding and stays in effect for later calls, including
		// the flags that setMutliFormatHints reads.
		setDecodeFormat(mode);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixel = new int[width * height];
		bitmap.getPixels(pixel, 0, width, 0, 0, width, height); 
		int v;
		int g;
		byte[] grayPixel = new byte[width * height];
		for(int i = 0;i<width;i++){
			for(int j = 0;j<height;j++){
				v = pixel[j * width + i] & 0xFF;
				g = (pixel[j * width + i] >> 8) & 0xFF;
				v += g;
				g = (pixel[j * width + i] >> 16) & 0xFF;
				v += g;				
				grayPixel[j*width+i] = (byte) (v/3);
			}
		}
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		LuminanceSource source = new RGBLuminanceSource(bitmap);
		if (source != null) {
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			// With all three reader flags off the reader is skipped, so it never runs with an
			// empty format set. The hints are rebuilt on each call from the current flags.
			if(scanOneD || scanQR || scanDM){
				setMutliFormatHints("UTF-8");
				try {
					rawResult = multiFormatReader.decodeWithState(binaryBitmap);
				} catch (ReaderException re) {
					rawResult = null;
				} finally {
					multiFormatReader.reset();
				}
			}
			if(rawResult == null && scanLB){
				rawResult = decodeLB(grayPixel,width,height);
			}
			if(rawResult == null && scanHX){
				rawResult = decodeHX(grayPixel,width,height);
			}
			if(rawResult == null && scanJS){
				rawResult = decodeJS(binaryBitmap);
			}
			if(rawResult == null && scanGM){
				rawResult = decodeGM(grayPixel, width, height);
			}
		}
		return rawResult;		
	}
	
	/**
	 * Builds a fresh map, so formats from an earlier mode do not linger: for mode 0x03 the reader
	 * gets only one-dimensional and QR formats. A null or empty characterSet leaves CHARACTER_SET
	 * out.
	 */
	protected void setMutliFormatHints(String characterSet) {
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		decodeFormats_multi_mode = EnumSet.noneOf(BarcodeFormat.class);
		if (scanOneD) {
			decodeFormats_multi_mode.addAll(DecodeFormatManager.ONE_D_FORMATS);
		}
		if (scanQR) {
			decodeFormats_multi_mode.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		}
		if (scanDM) {
			decodeFormats_multi_mode.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		if (!TextUtils.isEmpty(characterSet)) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats_multi_mode);
		multiFormatReader.setHints(hints);
	}	
	
	/**
	 * 按位设置识别的码制，1：识别 0：不识别
	 * @param mode
	 * <br> bit0 一维码
	 * <br> bit1 QR码
	 * <br> bit2 DM码
	 * <br> bit3 LB码
	 * <br> bit4 HX码
	 * <br> bit5 JS码（始终不识别）
	 * <br> bit6 GM码
	 */
	private void setDecodeFormat(int mode) {
		// Setting bit 7 makes the binary string at least eight digits long, so length 8 means mode
		// fits in 0..255. For example, mode 0x03 gives 0x83, "10000011", which turns on only
		// one-dimensional and QR. A negative mode or one above 255 gives a longer string and
		// leaves every flag as it was.
		int decodeMode = 0x80 | mode;
		String str = Integer.toBinaryString(decodeMode);
		if (str.length() == 8) {
			scanOneD = get(decodeMode, 0) == 1 ? true : false;
			scanQR = get(decodeMode, 1) == 1 ? true : false;
			scanDM = get(decodeMode, 2) == 1 ? true : false;
			scanLB = get(decodeMode, 3) == 1 ? true : false;
			scanHX = get(decodeMode, 4) == 1 ? true : false;
			scanJS = get(decodeMode, 5) == 1 ? false : false;
			scanGM = get(decodeMode, 6) == 1 ? true : false;
		}
	}
	
	/**
	 * Returns bit index of num as 0 or 1: get(0x83, 1) = (0x83 & 0x02) >> 1 = 1. For index 31 a
	 * set bit gives -1, because >> keeps the sign.
	 */
	public int get(int num, int index) {
		return (num & (1 << index)) >> index;
	}
	
	/**
	 * The app's files directory path is passed to the native LB decoder as bytes in the platform
	 * charset. On success retParam[0] is taken as the byte length of the UTF-8 text in retStr, and
	 * the Result carries no raw bytes or points.
	 */
	private Result decodeLB(byte[] rawData, int width, int height) {
		String strout = null;
		String appPath = context.getFilesDir().getAbsolutePath();

		byte[] byteAppPath = appPath.getBytes();

		int[] retParam = new int[20];

		byte[] retStr = new byte[4000];

		CodeDecJni mBarcodeDec = new CodeDecJni();
		if (mBarcodeDec.CodeDecode(rawData, width, height, byteAppPath,
				retParam, retStr)) {
			try {
				strout = new String(retStr, 0, retParam[0], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return new Result(strout, null, null, BarcodeFormat.LONGBEI);
		} else {
			return null;
		}
		
	}
	
	private Result decodeHX(byte[] rawData, int width, int height) {
		byte[] b;
		String strout = null;
		HxDecode mDecode = new HxDecode();
		b = new byte[35721];
		// preprocessImg fills b from the gray pixels and returns the size that gates decoding
		// below.
		int versionSize=mDecode.preprocessImg(rawData, width, height, b);
		byte[] szInfo = new byte[7828];
		if (versionSize >= 23 && versionSize <= 189) { // 有效范围23-189
			// DeCodeCsbyte returns the count of bytes written to szInfo, which are read as GBK
			// text.
			int ret = mDecode.DeCodeCsbyte(b, versionSize, szInfo);
			if (ret > 0) {
				try {
					strout = new String(szInfo, 0, ret, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Nothing decoded (ret 0 or less) gives null, so the GM reader still runs.
			return ret > 0 ? new Result(strout, null, null, BarcodeFormat.HX_CODE) : null;
		} else {
			return null;
		}
	}
	
	/**
	 * Runs the JS recognizer on the binary bitmap's row data, and a null result or any exception
	 * gives null. On success the four corners are stored in the order left-bottom, right-top,
	 * left-top, right-bottom, and the text is trimmed.
	 */
	private Result decodeJS(BinaryBitmap binaryBitmap){
		try {
			UCIdentifyJSBarcodeMainCtrl barcodeCtrl = new UCIdentifyJSBarcodeMainCtrl();
			String str = barcodeCtrl.IdentifyJSBarcode(binaryBitmap.getRow(), binaryBitmap.getWidth(), binaryBitmap.getHeight());
			if ((str == null) || (str == "")) {
				return null;
			}
			ResultPoint[] points = new ResultPoint[4];
			UCPoint leftBottom = barcodeCtrl.GetLeftBottomPos();
			UCPoint rightTop = barcodeCtrl.GetRightTopPos();
			UCPoint leftTop = barcodeCtrl.GetLeftTopPos();
			UCPoint rightBottom = barcodeCtrl.GetRightBottomPos();
			points[0] = new ResultPoint(leftBottom.v_iXPos, leftBottom.v_iYPos);
			points[1] = new ResultPoint(rightTop.v_iXPos, rightTop.v_iYPos);
			points[2] = new ResultPoint(leftTop.v_iXPos, leftTop.v_iYPos);
			points[3] = new ResultPoint(rightBottom.v_iXPos, rightBottom.v_iYPos);
		
			return new Result(str.trim(),
					binaryBitmap.getRow(), points, BarcodeFormat.SHIELD);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * len is the byte count the native GM decoder wrote into the shared result buffer, read as
	 * UTF-8. A len of zero or less gives null.
	 */
	private Result decodeGM(byte[] data,int width, int height){
		if(result  == null){
			result = new byte[4096];
		}
		if(decoder == null){
			decoder = new GMDecoderJNI();	
		}
		int len = decoder.GrayImageDecode(data, width, height, result);
		
		if (len > 0) {
			String str = null;
			try {
				str = new String(result, 0, len, "utf-8");
				return new Result(str, null, null, BarcodeFormat.GM);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Works like the byte-array overload but first builds the gray pixels from the bitmap, using
	 * the same three-channel mean as decodeImage.
	 */
	private Result decodeGM(Bitmap bmp){
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixel = new int[width * height];
		bmp.getPixels(pixel, 0, width, 0, 0, width, height); 
		int v;
		int g;
		byte[] grayPixel = new byte[width * height];
		for(int i = 0;i<width;i++){
			for(int j = 0;j<height;j++){
				v = pixel[j * width + i] & 0xFF;
				g = (pixel[j * width + i] >> 8) & 0xFF;
				v += g;
				g = (pixel[j * width + i] >> 16) & 0xFF;
				v += g;
				grayPixel[j*width+i] = (byte) (v/3);
			}
		}
		if(result  == null){
			result = new byte[4096];
		}
		if(decoder == null){
			decoder = new GMDecoderJNI();	
		}
		int len = decoder.GrayImageDecode(grayPixel, width, height, result);
		
		if (len > 0) {
			String str = null;
			try {
				str = new String(result, 0, len, "utf-8");
				return new Result(str, null, null, BarcodeFormat.GM);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
