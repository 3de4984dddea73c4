/*
 * Routes camera frames and bitmaps through a chain of barcode readers and returns the first Result
 * found, or null. Standard formats go through one shared MultiFormatReader, or a separate
 * QRCodeReader, whose hints the calling method rebuilds right before each decode. The other
 * symbologies go to native decoders that take a grayscale byte array, built either from the
 * source's thumbnail or from the caller's raw frame. Static flags, set one by one or from a bit
 * mask, decide which readers the multi-code path runs and in what order. All state is static and
 * shared by every caller; loading the class requires SDKConfig.isInit, and the public decode entry
 * points also require SDKConfig.isAuth.
 */
package cn.org.obsavio.sdk.init;

import UCIdentifySD30Barcode.UCIdentifyJSBarcodeMainCtrl;
import UCIdentifySD30Barcode.UCPoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.org.obsavio.sdk.scan.DecodeFormatManager;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.BinaryBitmap;
import cn.org.obsavio.sdk.scan.core.DecodeHintType;
import cn.org.obsavio.sdk.scan.core.LuminanceSource;
import cn.org.obsavio.sdk.scan.core.MultiFormatReader;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.core.RGBLuminanceSource;
import cn.org.obsavio.sdk.scan.core.ReaderException;
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.core.ResultPoint;
import cn.org.obsavio.sdk.scan.core.common.HybridBinarizer;
import cn.org.obsavio.sdk.scan.core.qrcode.QRCodeReader;

import com.ellatia.HxDecode;
import com.torletro.decoding.v0005.CodeDecJni;
import com.garrovo.decoder.GMDecoderJNI;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 
 * @ClassName: SdkDecode
 * @Description: Sdk解码相关
 */
public class SdkDecode {

	/**
	 * Bundle key under which bundleThumbnail stores the thumbnail JPEG bytes.
	 */
	protected final static String BARCODE_BITMAP = "bmp";
	/**
	 * Bundle key for the ratio of thumbnail width to full source width.
	 */
	protected final static String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";
	/**
	 * One reader is shared by every ZXing path, and its hints persist until the next setHints, so
	 * each caller must set hints before it decodes.
	 */
	private static MultiFormatReader multiFormatReader;
	/**
	 * Each method that sets hints replaces this with a new map; only the map last passed to
	 * setHints affects multiFormatReader.
	 */
	private static Map<DecodeHintType, Object> hints;
	/**
	 * Rebuilt on every setFormatHints call for decodeByMode.
	 */
	private static Collection<BarcodeFormat> decodeFormats_mode;
	/**
	 * Holds 1D plus Data Matrix formats; decodeAll builds it once on first use and then keeps it.
	 */
	private static Collection<BarcodeFormat> decodeFormats_all;
	/**
	 * Holds 1D, QR and Data Matrix formats; it is built once and shared by decodeAllMode and
	 * decodeByImage.
	 */
	private static Collection<BarcodeFormat> decodeFormats_all_mode;
	/**
	 * Rebuilt from the scanOneD, scanQR and scanDM flags on every setMutliFormatHints call.
	 */
	private static Collection<BarcodeFormat> decodeFormats_multi_mode;
	/**
	 * A 4096-byte output buffer for the GM decoder, allocated lazily in decodeGM and reused; it is
	 * read only up to the length the decoder returns.
	 */
	private static byte[] result;
	/**
	 * Created on the first decodeGM call and reused after that.
	 */
	private static GMDecoderJNI decoder;
	
	/**
	 * Used only by decodeQrcode, apart from multiFormatReader and its hints.
	 */
	private static QRCodeReader reader = null;
	
	/**
	 * 1位码
	 */
	private static boolean scanOneD = true;
	
	//二维码
	private static boolean scanQR = true;
	
	/**
	 * DM码
	 */
	private static boolean scanDM = true;
	
	/**
	 * 龙贝码
	 */
	private static boolean scanLB = true;
	
	/**
	 * 航信码
	 */
	private static boolean scanHX = true;
	
	/**
	 * 聚时码
	 */
	private static boolean scanJS = false;
	
	/**
	 * 硕象码
	 */
	private static boolean scanGM = true;
	/**
	 * 是否连续扫描
	 */
	protected static boolean scanContinuous = false;

	static {
		// Runs once at class load; a RuntimeException thrown here reaches the first caller as
		// ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
		if (!SDKConfig.isInit) {
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
		if (multiFormatReader == null) {
			multiFormatReader = new MultiFormatReader();
		}
		if (reader == null) {
			reader = new QRCodeReader();
		}
	}

	/**
	 * @Title: scanContinuous
	 * @Description: 是否连续扫描
	 */
	private static void setScanContinuous(boolean scanContinuous) {
		SdkDecode.scanContinuous = scanContinuous;
	}
	
	/**
	 * @Title: setScanOneD
	 * @Description: 设置是否识别1位码
	 */
	public static void setScanOneD(boolean isScanOneD) {
		// Both decodeMultiMode overloads read these flags, but the int-mode overload overwrites
		// all of them, so a value set here lasts only until the next setDecodeFormat.
		scanOneD = isScanOneD;
	}
	
	/**
	 * @Title: setScanQR
	 * @Description: 设置是否识别2维码
	 */
	public static void setScanQR(boolean isScanQR) {
		scanQR = isScanQR;
	}
	
	/**
	 * @Title: setScanDM
	 * @Description: 设置是否识别DM码
	 */
	public static void setScanDM(boolean isScanDM) {
		scanDM = isScanDM;
	}
	
	/**
	 * @Title: setScanLB
	 * @Description: 设置是否识别龙贝码
	 */
	public static void setScanLB(boolean isScanLB) {
		scanLB = isScanLB;
	}
	
	/**
	 * @Title: setScanHX
	 * @Description: 设置是否识别航信码
	 */
	public static void setScanHX(boolean isScanHX) {
		scanHX = isScanHX;
	}
	
	/**
	 * @Title: setScanJS
	 * @Description: 设置是否识别聚时码
	 */
	private static void setScanJS(boolean isScanJS) {
		scanJS = isScanJS;
	}
	
	/**
	 * @Title: setScanGM
	 * @Description: 设置是否识别硕象码
	 */
	public static void setScanGM(boolean isScanGM) {
		scanGM = isScanGM;
	}

	/**
	 * 
	 * decodeQrcode 二维码解码
	 * 
	 * @return Result
	 * @throws AuthException
	 */
	public static Result decodeQrcode(Context context,
			PlanarYUVLuminanceSource source, String charset) throws AuthException {
		if(SDKConfig.isAuth == false){
			throw new AuthException("Auth fail!");
		}
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		if(source != null){ 
			// These hints go straight to the QR reader; a blank charset falls back to UTF-8,
			// whereas the other paths leave CHARACTER_SET out.
			hints = new EnumMap<DecodeHintType, Object>(
					DecodeHintType.class);

			if (!TextUtils.isEmpty(charset)) {
				hints.put(DecodeHintType.CHARACTER_SET, charset);
			} else {
				hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			}
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(
					source));
			
			try {
				// A ReaderException means no QR code was found and leaves rawResult null; reset is
				// called in every case before the next frame.
				rawResult = reader.decode(binaryBitmap, hints);
			} catch (ReaderException re) {
			} finally {
				reader.reset();
			}
		}
		return rawResult;
	}

	/**
	 * decodeByMode:根据解码模式解码
	 * 
	 * @Title: decodeByMode
	 * @param @param context
	 * @param @param data
	 * @param @param width
	 * @param @param height
	 * @param @param source
	 * @param @param decodeMode
	 * @param @param characterSet
	 * @param @return
	 * @param @throws AuthException
	 * @return Result
	 */
	public static Result decodeByMode(Context context, byte[] data, int width,
			int height, PlanarYUVLuminanceSource source, CodeMode decodeMode,
			String characterSet) throws AuthException {
		if(SDKConfig.isAuth == false){
			throw new AuthException("Auth fail!");
		}
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		
		if(source != null){ 
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			// A null decodeMode throws NullPointerException at this switch.
			switch (decodeMode) {
			case ONE_D_MODE:
				// Each ZXing mode narrows the shared reader to one format family before it calls
				// decode.
				setFormatHints(DecodeFormatManager.ONE_D_FORMATS, characterSet);
				rawResult = decode(binaryBitmap);
				break;
			case QR_CODE_MODE:
				setFormatHints(DecodeFormatManager.QR_CODE_FORMATS, characterSet);
				rawResult = decode(binaryBitmap);
				break;
			case DATA_MATRIX_MODE:
				setFormatHints(DecodeFormatManager.DATA_MATRIX_FORMATS, characterSet);
				rawResult = decode(binaryBitmap);
				break;
			// LB_MODE and HX_MODE both run decodeLBHX, which tries LONGBEI first and HX_CODE only
			// if that fails, so either mode can return either format.
			case LB_MODE:
				rawResult = decodeLBHX(context, source);
				break;
			case HX_MODE:
				rawResult = decodeLBHX(context, source);
				break;
			// GM mode passes the caller's raw data and full width and height, not the thumbnail.
			case GM_MODE:
				rawResult = decodeGM(data, width, height);
				break;
				
			// Any other mode leaves rawResult null.
			default:
				break;
			}
		}
		return rawResult;
	}
	
	/**
	 * Decodes with whatever hints were last given to multiFormatReader, so callers must first run
	 * setFormatHints or setMutliFormatHints. When no code is found the result is null, and reset
	 * always follows.
	 */
	private static Result decode(BinaryBitmap binaryBitmap) {
		Result rawResult = null;
		try {
			rawResult = multiFormatReader.decodeWithState(binaryBitmap);
		} catch (ReaderException re) {
			rawResult = null;
		} finally {
			multiFormatReader.reset();
		}
		return rawResult;
	}
	
	/**
	 * 一维码/DM码及自定义码解码
	 * 
	 * @param source
	 *            : PlanarYUVLuminanceSource
	 * @param characterSet
	 *            : String
	 */
	protected static Result decodeAll(Context context, byte[] data, int width, int height,
			PlanarYUVLuminanceSource source, String characterSet) {
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		
		if (source != null) {
			hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// The format set is built once; it is rebuilt only if it is null or empty.
			if (decodeFormats_all == null || decodeFormats_all.isEmpty()) {
				decodeFormats_all = EnumSet.noneOf(BarcodeFormat.class);
				decodeFormats_all.addAll(DecodeFormatManager.ONE_D_FORMATS);
				decodeFormats_all.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			}
			
			// A blank charset leaves CHARACTER_SET out, so the reader falls back to its own
			// default.
			if (!TextUtils.isEmpty(characterSet)) {
				hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats_all);
			multiFormatReader.setHints(hints);
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = multiFormatReader.decodeWithState(binaryBitmap);
			} catch (ReaderException re) {
			} finally {
				multiFormatReader.reset();
			}
		}
		//自定义码解码
		rawResult = decodeOther(context, source, binaryBitmap, data, width, height, rawResult, characterSet);
		return rawResult;
	}
	
	/**
	 * @Title: decodeAllMode
	 * @Description: 识别模式解码，BarcodeMode: DecodeAllMode
	 * @param @param context
	 * @param @param data
	 * @param @param width
	 * @param @param height
	 * @param @param source
	 * @param @param characterSet
	 * @param @return
	 * @param @throws AuthException
	 */
	public static Result decodeAllMode(Context context, byte[] data, int width, int height,
			PlanarYUVLuminanceSource source, String characterSet) throws AuthException {
		if(SDKConfig.isAuth == false){
			throw new AuthException("Auth fail!");
		}
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		
		if (source != null) {
			hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// The same as decodeAll but with QR formats added; this cached set is shared with
			// decodeByImage.
			if (decodeFormats_all_mode == null || decodeFormats_all_mode.isEmpty()) {
			    decodeFormats_all_mode = EnumSet.noneOf(BarcodeFormat.class);
			    decodeFormats_all_mode.addAll(DecodeFormatManager.ONE_D_FORMATS);
			    decodeFormats_all_mode.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			    decodeFormats_all_mode.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			}
			
			if (!TextUtils.isEmpty(characterSet)) {
			    hints.put(DecodeHintType.CHARACTER_SET, characterSet);
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats_all_mode);
			multiFormatReader.setHints(hints);
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
			    rawResult = multiFormatReader.decodeWithState(binaryBitmap);
			} catch (ReaderException re) {
			} finally {
				multiFormatReader.reset();
			}
		}
		//自定义码解码
		rawResult = decodeOther(context, source, binaryBitmap, data, width, height, rawResult, characterSet);
		return rawResult;
	}
	
	//自定义码解码
	private static Result decodeOther(Context context, PlanarYUVLuminanceSource source, BinaryBitmap binaryBitmap, byte[] data, int width, int height, Result rawResult, String characterSet){
		// A standard-format hit returns at once; otherwise decodeLBHX tries LONGBEI then HX_CODE,
		// and GM then runs on the raw frame.
		if(rawResult != null){
			return rawResult;
		}else {
				// With no source the thumbnail readers have nothing to work on, so null is
				// returned.
				if(source != null){ 
					//龙贝码/航信解码
					rawResult = decodeLBHX(context, source);
					if(rawResult == null){
						//硕象码解码
						rawResult = decodeGM(data, width, height);
					}
				}
		}
		return rawResult;
	}

	/**
	 * 龙贝/航信界解码
	 * 
	 * @param context
	 *            : Context
	 * @param source
	 *            : PlanarYUVLuminanceSource
	 * @return
	 */
	private static Result decodeLBHX(Context context, PlanarYUVLuminanceSource source) {
		String strout = null;
		// The thumbnail becomes an ARGB bitmap, is JPEG-encoded at quality 50 and then decoded
		// again, so the gray array comes from the re-decoded pixels and their dimensions.
		int[] pixels = source.renderThumbnail();
		int widthT = source.getThumbnailWidth();
		int heightT = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, widthT, widthT, heightT,
				Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		byte[] byteArray = out.toByteArray();
		
		Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length, null);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int pixel[] = new int[width * height];
		bmp.getPixels(pixel, 0, width, 0, 0, width, height);
		byte[] FrameBuf = new byte[width * height];// 灰度数据
		// Gray is the plain mean of blue, green and red; for example, 0xFF336699 gives
		// (153+102+51)/3 = 102. The byte cast keeps the low 8 bits, so values over 127 are stored
		// as negative bytes with the same bits.
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				int grayColor = (((pixel[y * width + x]) & 0xff) + ((pixel[y
						* width + x] >> 8) & 0xff) + ((pixel[y * width + x] >> 16) & 0xff)) / 3;
				FrameBuf[y * width + x] = (byte) grayColor;
			}
		// The native decoder receives the app's files directory path as bytes in the platform
		// default charset.
		String appPath = context.getFilesDir().getAbsolutePath();
		byte[] byteAppPath = appPath.getBytes();
		// 解码参数
		int[] iDecodeParam = new int[20];
		// 解码结果内容
		byte[] RetStrInfo = new byte[4000];

		// 调用解码程序
		CodeDecJni codedecjni = new CodeDecJni();
		// On success the code reads iDecodeParam[0] as the number of bytes of RetStrInfo to decode
		// as UTF-8.
		boolean success = codedecjni.CodeDecode(FrameBuf, width, height,
				byteAppPath, iDecodeParam, RetStrInfo);
		if (success) {
			try {
				strout = new String(RetStrInfo, 0, iDecodeParam[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return new Result(strout, null, null, BarcodeFormat.LONGBEI);
		} else {
			// 实例化航信解码类
			HxDecode mDecode = new HxDecode();
			byte[] b = new byte[35721];
			// 预处理图像
			int versionSize = mDecode.preprocessImg(FrameBuf, width, height, b);

			/**
			 * 获取解码后数据
			 */

			byte[] szInfo = new byte[7828];
			// preprocessImg fills b and returns a size, and DeCodeCsbyte runs only when that size
			// lies in 23..189; outside that range the result is null.
			if (versionSize < 23 || versionSize > 189) {
				return null;
			} else {
				// 解码
				int ret = mDecode.DeCodeCsbyte(b, versionSize, szInfo);
				if (ret > 0) {
					Log.e("xxxxxxxxxxxx", "ok!!!!!!");
				}
				// No decoded data gives null too, so the 硕象 reader still runs.
				if (ret <= 0) {
					return null;
				}
				try {
					// The text is the first ret bytes of szInfo, decoded as GBK.
					strout = new String(szInfo, 0, ret, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
			return new Result(strout, null, null, BarcodeFormat.HX_CODE);
		}
	}

	/**
	 * @param bundle The bundle to copy the thumbnail into.
	 */
	protected static void bundleThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
		// Encodes the thumbnail at JPEG quality 100 into the bundle. The factor is thumbnail width
		// over source width; for example, a 200-pixel-wide thumbnail of a 400-pixel source gives
		// 0.5.
		int[] pixels = source.renderThumbnail();
		int width = source.getThumbnailWidth();
		int height = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
				Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		bundle.putByteArray(BARCODE_BITMAP, out.toByteArray());
		bundle.putFloat(BARCODE_SCALED_FACTOR, (float) width / source.getWidth());
	}

	/**
	 * @Title: decodeMultiMode
	 * @Description: 多码解码
	 */
	protected static Result decodeMultiMode(Context context, byte[] data, int width,
			int height, PlanarYUVLuminanceSource source, int mode,
			String characterSet) throws AuthException {
		if(SDKConfig.isAuth == false){
			throw new AuthException("Auth fail!");
		}
		// Decodes the mask into the static flags before the chain runs, so the change persists and
		// also affects later calls of the other overload.
		setDecodeFormat(mode);
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		if(source != null){
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			// ZXing runs for the 1D, QR or DM flags, with the format set they give.
			if(scanOneD || scanQR || scanDM){
				setMutliFormatHints(characterSet);
				rawResult = decode(binaryBitmap);
			}
			// The order is ZXing, LONGBEI, HX_CODE, JS, then GM; each later reader runs only if
			// every earlier one returned null.
			if(rawResult == null && scanLB){
				// decodeLB and decodeHX each render and JPEG-round-trip the thumbnail themselves,
				// so a frame that reaches both is converted twice.
				rawResult = decodeLB(context, source);
			}
			if(rawResult == null && scanHX){
				rawResult = decodeHX(context, source);
			}
			if(rawResult == null && scanJS){
				rawResult = decodeJS(binaryBitmap);
			}
			if(rawResult == null && scanGM){
				// GM gets the caller's raw frame here, whereas the public overload passes the gray
				// thumbnail.
				rawResult = decodeGM(data, width, height);
			}
		}
		return rawResult;
	}

	/**
	 * @Title: decodeMultiMode
	 * @Description:  多码解码：添加硕象码
	 */
	public static Result decodeMultiMode(Context context, byte[] data, int width,
			int height, PlanarYUVLuminanceSource source, String characterSet)
			throws AuthException {
		if(SDKConfig.isAuth == false){
			throw new AuthException("Auth fail!");
		}
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		if(source != null){
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			
			//共用ZXING
			if(scanOneD || scanQR || scanDM){
				setMutliFormatHints(characterSet);
				rawResult = decode(binaryBitmap);
			}
			//共用聚识
			if(rawResult == null && scanJS){
				rawResult = decodeJS(binaryBitmap);
			}

			// The gray array is built once here and shared by the LB, HX and GM readers, which
			// take bytes directly rather than a source.
			if(rawResult == null){
				//设置灰度数组
				int[] pixels = source.renderThumbnail();
				int widthT = source.getThumbnailWidth();
				int heightT = source.getThumbnailHeight();
				Bitmap bitmap = Bitmap.createBitmap(pixels, 0, widthT, widthT, heightT,
						Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
				byte[] byteArray = out.toByteArray();
				
				Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, null);
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				int pixel[] = new int[w * h];
				bmp.getPixels(pixel, 0, w, 0, 0, w, h);
				
				byte[] grayPixels = new byte[w * h];// 灰度数据
				for (int x = 0; x < w; x++){
					for (int y = 0; y < h; y++) {
						int grayColor = (((pixel[y * w + x]) & 0xff) + ((pixel[y * w + x] >> 8) & 0xff) + ((pixel[y * w + x] >> 16) & 0xff)) / 3;
						grayPixels[y * w + x] = (byte) grayColor;
					}
				}
				
				if(rawResult == null && scanLB){
					rawResult = decodeLB(context, grayPixels, w, h);
				}
				if(rawResult == null && scanHX){
					rawResult = decodeHX(grayPixels, w, h);
				}
				if(rawResult == null && scanGM){
					// GM gets the thumbnail gray array and its size here, not the raw frame.
					rawResult = decodeGM(grayPixels, w, h);
				}
			}
		}
		
		return rawResult;
	}

	/**
	 * 设置多码格式
	 * 
	 * @param mode
	 *            ：二进制码，
	 *             0:1位  1:2维  2:dm  3:龙贝   4:航信   5:聚时 6.硕象
	 */
	private static void setDecodeFormat(int mode){
		// OR-ing in bit 7 gives exactly 8 binary digits for any mode from 0 to 255. A mode of 256
		// or more, or a negative mode, gives a longer string, and then no flag changes. Example:
		// mode 5 gives 133 = 10000101, so 1D and DM are on and QR, LB, HX and GM are off.
		String binary = Integer.toBinaryString(1<<7 | mode);
		//二进制转换
		if(binary.length() == 8){
			scanOneD = get(1<<7 | mode, 0) == 1 ? true : false;//最低位为第一位
			scanQR = get(1<<7 | mode, 1) == 1 ? true : false;
			scanDM = get(1<<7 | mode, 2) == 1 ? true : false;
			scanLB = get(1<<7 | mode, 3) == 1 ? true : false;
			scanHX = get(1<<7 | mode, 4) == 1 ? true : false;
			// Bit 5 of the mask is never read.
			scanJS = false;//聚时码始终关闭
			scanGM = get(1<<7 | mode, 6) == 1 ? true : false;
		}
	}
	
	/**
	 * 详解：获取num的第index位的值
	 * @param num
	 * @param index
	 * @return
	 */
	public static int get(int num, int index) {
		// Masks bit index and then shifts it down, giving 0 or 1; for example, get(133, 2) is 133
		// & 4 = 4, and 4 >> 2 = 1. For index 31 with that bit set, the arithmetic shift gives -1.
		return (num & (1 << index)) >> (index);
	} 
	
	/**
	 * 龙贝码解码
	 * 
	 * @param context
	 *            : Context
	 * @param source
	 *            : PlanarYUVLuminanceSource
	 * @return
	 */
	private static Result decodeLB(Context context, PlanarYUVLuminanceSource source) {
		String strout = null;
		// Uses the same thumbnail, JPEG and gray conversion as decodeLBHX, but returns null
		// instead of trying HX_CODE when the native call fails.
		int[] pixels = source.renderThumbnail();
		int widthT = source.getThumbnailWidth();
		int heightT = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, widthT, widthT, heightT,
				Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		byte[] byteArray = out.toByteArray();
		
		Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length, null);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int pixel[] = new int[width * height];
		bmp.getPixels(pixel, 0, width, 0, 0, width, height);
		byte[] FrameBuf = new byte[width * height];// 灰度数据
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				int grayColor = (((pixel[y * width + x]) & 0xff) + ((pixel[y
						* width + x] >> 8) & 0xff) + ((pixel[y * width + x] >> 16) & 0xff)) / 3;
				FrameBuf[y * width + x] = (byte) grayColor;
			}

		String appPath = context.getFilesDir().getAbsolutePath();
		byte[] byteAppPath = appPath.getBytes();
		// 解码参数
		int[] iDecodeParam = new int[20];
		// 解码结果内容
		byte[] RetStrInfo = new byte[4000];

		// 调用解码程序
		CodeDecJni codedecjni = new CodeDecJni();
		boolean success = codedecjni.CodeDecode(FrameBuf, width, height,
				byteAppPath, iDecodeParam, RetStrInfo);
		if (success) {
			try {
				strout = new String(RetStrInfo, 0, iDecodeParam[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return new Result(strout, null, null, BarcodeFormat.LONGBEI);
		}
		return null;
	}
	
	/*
	 * 龙贝码解码
	 * @param context
	 * @param data
	 * @param width
	 * @param height
	 * @return
	 */
	private static Result decodeLB(Context context, byte[] data, int width,
			int height) {
		String strout = null;
		// data must already be one gray byte per pixel, width*height long, as the public
		// decodeMultiMode builds it.
		String appPath = context.getFilesDir().getAbsolutePath();
		byte[] byteAppPath = appPath.getBytes();
		//解码参数
		int[] iDecodeParam = new int[20];
		//解码结果内容
		byte[] RetStrInfo = new byte[4000];
		//调用解码程序
		CodeDecJni codedecjni = new CodeDecJni();
		boolean success = codedecjni.CodeDecode(data, width, height,
				byteAppPath, iDecodeParam, RetStrInfo);
		if (success) {
			try {
				strout = new String(RetStrInfo, 0, iDecodeParam[0], "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return new Result(strout, null, null, BarcodeFormat.LONGBEI);
		}
		return null;
	}

	/**
	 * 航信码解码
	 * 
	 * @param context
	 *            : Context
	 * @param source
	 *            : PlanarYUVLuminanceSource
	 * @return
	 */
	private static Result decodeHX(Context context, PlanarYUVLuminanceSource source) {
		String strout = null;
		int[] pixels = source.renderThumbnail();
		int widthT = source.getThumbnailWidth();
		int heightT = source.getThumbnailHeight();
		Bitmap bitmap = Bitmap.createBitmap(pixels, 0, widthT, widthT, heightT,
				Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		byte[] byteArray = out.toByteArray();
		Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0,
				byteArray.length, null);
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int pixel[] = new int[width * height];
		bmp.getPixels(pixel, 0, width, 0, 0, width, height);
		byte[] FrameBuf = new byte[width * height];// 灰度数据
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				int grayColor = (((pixel[y * width + x]) & 0xff) + ((pixel[y
						* width + x] >> 8) & 0xff) + ((pixel[y * width + x] >> 16) & 0xff)) / 3;
				FrameBuf[y * width + x] = (byte) grayColor;
			}

		// 实例化航信解码类
		HxDecode mDecode = new HxDecode();
		byte[] b = new byte[35721];
		// 预处理图像
		int versionSize = mDecode.preprocessImg(FrameBuf, width, height, b);
		/**
		 * 获取解码后数据
		 */
		byte[] szInfo = new byte[7828];
		// Out-of-range preprocess results give null, and so does a non-positive count from
		// DeCodeCsbyte, so the later readers still run.
		if (versionSize < 23 || versionSize > 189) {
			return null;
		} else {
			// 解码
			int ret = mDecode.DeCodeCsbyte(b, versionSize, szInfo);
			if (ret > 0) {
				try {
					strout = new String(szInfo, 0, ret, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// Only a non-null strout yields a Result, whereas decodeLBHX returns a Result whenever ret
		// is positive.
		return strout == null ? null : new Result(strout, null, null, BarcodeFormat.HX_CODE);
	}
	
	/*
	 * 航信解码
	 * @param data
	 * @param width
	 * @param height
	 * @return
	 */
	private static Result decodeHX(byte[] data, int width,
			int height) {
		String strout = null;
		// 实例化航信解码类
		HxDecode mDecode = new HxDecode();
		byte[] b = new byte[35721];
		//预处理图像
		int versionSize = mDecode.preprocessImg(data, width, height,b);
		//获取解码后数据
		byte[] szInfo =new byte[7828];
		// Applies the same 23..189 check as the thumbnail overload, to the gray array passed in.
		if(versionSize < 23 || versionSize > 189){
			return null;
		}
		else{
			//解码
			int ret = mDecode.DeCodeCsbyte(b, versionSize, szInfo);
			if(ret > 0){
				try {
					strout = new String(szInfo, 0, ret, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return strout == null ? null : new Result(strout, null, null, BarcodeFormat.HX_CODE);
	}

	/**
	 * 硕象码
	 * @param data : byte[]
	 * @param width : int
	 * @param height : int
	 * @return
	 */
	private static Result decodeGM(byte[] data, int width, int height) {
		// The buffer and decoder are created once and reused by every call, so all callers share
		// them.
		if (result == null) {
			result = new byte[4096];
		}
		// 初始化硕象码解码器
		if (decoder == null) {
			decoder = new GMDecoderJNI();
		}
		// A positive return is taken as the byte count written to result and decoded as UTF-8;
		// zero or negative gives null.
		int len = decoder.GrayImageDecode(data, width,
				height, result);
		if (len > 0) {
			try {
				String text = new String(result, 0, len, "utf-8");
				return new Result(text, null, null, BarcodeFormat.GM);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 聚时码解码
	 * 
	 * @param binaryBitmap
	 *            : BinaryBitmap
	 * @return
	 */
	private static Result decodeJS(BinaryBitmap binaryBitmap) {
		Result decodeRst = null;
		try {
			// A new controller is made per call; a null or empty string, or any exception, gives
			// null.
			UCIdentifyJSBarcodeMainCtrl barcodeCtrl = new UCIdentifyJSBarcodeMainCtrl();
			String str = barcodeCtrl.IdentifyJSBarcode(binaryBitmap.getRow(),
					binaryBitmap.getWidth(), binaryBitmap.getHeight());
			
			if (str != null && !str.isEmpty()) {
				// Corners are stored as left-bottom, right-top, left-top, right-bottom; the
				// trimmed text and binaryBitmap.getRow() go into a SHIELD Result.
				ResultPoint[] points = new ResultPoint[4];
				UCPoint leftBottom = barcodeCtrl.GetLeftBottomPos();	
				UCPoint rightTop = barcodeCtrl.GetRightTopPos();
				UCPoint leftTop = barcodeCtrl.GetLeftTopPos();
				UCPoint rightBottom = barcodeCtrl.GetRightBottomPos();
				
				points[0] = new ResultPoint(leftBottom.v_iXPos,leftBottom.v_iYPos);
				points[1] = new ResultPoint(rightTop.v_iXPos,rightTop.v_iYPos);
				points[2] = new ResultPoint(leftTop.v_iXPos,leftTop.v_iYPos);
				points[3] = new ResultPoint(rightBottom.v_iXPos,rightBottom.v_iYPos);
				decodeRst = new Result(str.trim(),
						binaryBitmap.getRow(),
						points, BarcodeFormat.SHIELD);
			} else {
				return null;
			}
					
		} catch (Exception ee) {
			return null;
		}
		
		return decodeRst;
	}

	/**
	 * Copies decodeFormats into a fresh EnumSet held in the static field and installs the hints on
	 * the shared reader, where they stay until the next setHints.
	 */
	protected static void setFormatHints(Collection<BarcodeFormat> decodeFormats, String characterSet){
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		
		decodeFormats_mode = EnumSet.noneOf(BarcodeFormat.class);
		decodeFormats_mode.addAll(decodeFormats);
		
		if (!TextUtils.isEmpty(characterSet)) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats_mode);
		multiFormatReader.setHints(hints);
	}
	
	/**
	 * The set follows the three flags; both callers call this only when at least one flag is true,
	 * so there it is never empty.
	 */
	protected static void setMutliFormatHints(String characterSet){
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		decodeFormats_multi_mode = EnumSet.noneOf(BarcodeFormat.class);
		if(scanOneD){
			decodeFormats_multi_mode.addAll(DecodeFormatManager.ONE_D_FORMATS);
		}
		if(scanQR){
			decodeFormats_multi_mode.addAll(DecodeFormatManager.QR_CODE_FORMATS);
		}
		if(scanDM){
			decodeFormats_multi_mode.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}

		if (!TextUtils.isEmpty(characterSet)) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats_multi_mode);
		multiFormatReader.setHints(hints);
	}

	/**
	 * Decodes a whole bitmap against the 1D, QR and Data Matrix formats only, returning null when
	 * none is found; no native decoders run here.
	 */
	protected static Result decodeByImage(Bitmap bitmap, String charset){
		if(bitmap == null){
			return null;
		}
		
		Result rawResult = null;
		BinaryBitmap binaryBitmap = null;
		LuminanceSource source = new RGBLuminanceSource(bitmap);
		if(source != null){
			hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			if (decodeFormats_all_mode == null || decodeFormats_all_mode.isEmpty()) {
				decodeFormats_all_mode = EnumSet.noneOf(BarcodeFormat.class);
				decodeFormats_all_mode.addAll(DecodeFormatManager.ONE_D_FORMATS);
				decodeFormats_all_mode.addAll(DecodeFormatManager.QR_CODE_FORMATS);
				decodeFormats_all_mode.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
			}
			
			if (!TextUtils.isEmpty(charset)) {
				hints.put(DecodeHintType.CHARACTER_SET, charset);
			}

			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats_all_mode);
			multiFormatReader.setHints(hints);
			
			binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

			try {
				rawResult = multiFormatReader.decodeWithState(binaryBitmap);
			} catch (ReaderException re) {
			} finally {
				multiFormatReader.reset();
			}
		}
		return rawResult;
	}

}
