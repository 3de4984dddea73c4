/*
 * Builds barcode images as byte arrays and reports each outcome through the IEncodeResult
 * callback. encode chooses between an online path, where authGenerate first runs AuthAsync, and a
 * local path through generateCode. Either path can first run filterCode, which applies the words
 * filter and passes its verdict on as isGenerate. Both paths meet in createImage: LongBei codes
 * are encoded locally with LPEncode, GM, SHIELD and HX requests go to EncodeAsync, and the
 * remaining types are rendered from a BitMatrix in createTwoQRCode. result delivers the final info
 * and may upload a record, with isHaveWords carrying the filter's verdict across these
 * asynchronous steps.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.control.EncodeAsync;
import cn.org.obsavio.sdk.codeimage.control.IAuthEvent;
import cn.org.obsavio.sdk.codeimage.control.IEncodeResult;
import cn.org.obsavio.sdk.codeimage.control.ImgUtils;
import cn.org.obsavio.sdk.codeimage.control.NetworkUtils;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;
import cn.org.obsavio.sdk.codeimage.model.GenerateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.EncodeHintType;
import cn.org.obsavio.sdk.scan.core.MultiFormatWriter;
import cn.org.obsavio.sdk.scan.core.WriterException;
import cn.org.obsavio.sdk.scan.core.common.BitMatrix;
import cn.org.obsavio.sdk.scan.core.qrcode.decoder.ErrorCorrectionLevel;

import com.torletro.encoding.v0005.LPEncode;

import java.util.Hashtable;

public class CreateCodeImage2 {
	
	/**
	 * 码制类型,下标即为type取值
	 * <ul>
	 * <li><b>"条形码"</b></li>
	 * <li><b>"QR码"</b></li>
	 * <li><b>"龙贝码"</b></li>
	 * <li><b>"DM码"</b></li>
	 * <li><b>"GM码"</b></li>
	 * <li><b>"远见JS码"</b></li>
	 * <li><b>"汉信码"</b></li>
	 * <li><b>"其他"</b></li>
	 * </ul>
	 */
	public final static String[] CODE_TYPE = { "条形码", "QR码", "龙贝码", "DM码",
			"GM码", "远见JS码", "汉信码", "其他" };
	
	/**
	 * 字符集类型
	 * <ul>
	 * <li><b>UTF-8</b></li>
	 * <li><b>GB2312</b></li>
	 * </ul>
	 */
	public final static String[] CHATSET_TYPE = { "UTF-8", "GB2312" };
	/**
	 * Used for the auth, filter, network and config checks, and for record uploads.
	 */
	private Context context;
	private SDKFilter sdkFilter;
	/**
	 * Must be set through setiEncodeResult before encode, because every outcome, failures
	 * included, calls it without a null check.
	 */
	private IEncodeResult iEncodeResult;
	
	/**
	 * Set from the words filter result and passed on to the record upload. Each encode call starts
	 * it again at 0, where it stays when filtering is skipped.
	 */
	private  int isHaveWords = 0;
	/**
	 * foreColor and backColor colour only the QR path (type 1, 7 or any type not matched
	 * elsewhere); EAN-13 is always black on white, and DataMatrix is black on white with a white
	 * border.
	 */
	private int foreColor = Color.BLACK;
	private int backColor = Color.WHITE;
	/**
	 * Passed as the ERROR_CORRECTION hint for every BitMatrix that MultiFormatWriter builds here.
	 */
	private ErrorCorrectionLevel errorLevel = ErrorCorrectionLevel.L;
	
	public CreateCodeImage2(Context context) {
		this.context = context;
	}
	
	/**
	 * Takes effect for later encode calls, since createImage reads these fields when it builds the
	 * hints and the pixels.
	 */
	public void setFBE(int foreColor,int backColor,ErrorCorrectionLevel errorLevel){
		this.foreColor = foreColor;
		this.backColor = backColor;
		this.errorLevel = errorLevel;
	}
	
	/**
	 * 设置生成结果回调
	 * 
	 * @param iEncodeResult
	 */
	public void setiEncodeResult(IEncodeResult iEncodeResult) {
		this.iEncodeResult = iEncodeResult;
	}

	/**
	 * 生成码图
	 * 
	 * @param code
	 *            码内容
	 * @param codeWidth
	 *            二维码的宽
	 * @param codeHeight
	 *            二维码的高
	 * @param type
	 *            二维码类型
	 * @param isFilter
	 *            true过滤内容，false不过滤
	 * @see CODE_TYPE
	 * @see CHATSET_TYPE
	 */
	public void encode(String code, int codeWidth, int codeHeight, int type,
			boolean isFilter, String charset,int isRecordUpload) {
		isHaveWords = 0;
		// SDKConfig.isAuth picks the online path, which authenticates through AuthAsync before
		// each image, over the local path, which only checks stored auth state. Without filtering,
		// isGenerate is true and no earlier result info exists, so null is passed.
		if (SDKConfig.isAuth(context)) {
			if (isFilter) {
				filterCode(code, codeWidth, codeHeight, type, charset,isRecordUpload,true);
				
			} else {
				authGenerate(code, codeWidth, codeHeight, type,isRecordUpload, true,charset,null);
			}
		} else {
			if (isFilter) {
				filterCode(code, codeWidth, codeHeight, type, charset,isRecordUpload, false);
				
			} else {
				generateCode(code, codeWidth, codeHeight, type,isRecordUpload,true,charset,null);

			}
		}
	}

	/**
	 * Runs the words filter on the content and continues only from its callback. The shared
	 * generateResultInfo starts at result -1 and carries the filter's message; it becomes
	 * ResultInfo, the object reported when the filter's verdict (isFilterValidate) is false.
	 */
	private void filterCode(final String ioid, final int codeWidth, final int codeHeight,
			final int type,final  String charset,final  int isRecordUpload,final boolean auth) {
		final GenerateResultInfo generateResultInfo = new GenerateResultInfo();
		generateResultInfo.setResult(-1);
		String resultString = ioid;
		sdkFilter = new SDKFilter(context, 1, new SDKFilterCallback() {
			@Override
			public void onFilterResult(FilterResult filterResult) {
				if (filterResult != null) {
					generateResultInfo.setResultInfo(filterResult
							.getResultMessage());
					// Stored on the instance so that result can hand it to the record upload after
					// the later asynchronous steps.
					isHaveWords = filterResult.getHaveWords();
					if(auth){
						authGenerate(ioid, codeWidth, codeHeight, type,
								isRecordUpload,filterResult.isFilterValidate(),charset,generateResultInfo );
					}else{
						generateCode(ioid, codeWidth, codeHeight, type,
								isRecordUpload,filterResult.isFilterValidate(),charset,generateResultInfo );
					}
				} else {
					// A null filter result ends the request here with a failure message and no
					// image.
					generateResultInfo.setResultInfo("过滤失败，请检查您的授权");
					iEncodeResult.onEncodeResult(generateResultInfo);
				}
			}
		});
		sdkFilter.wordsFilter(resultString);
	}



	/**
	 * Checks stored state in order: auth success, then formal-version status (isLegalize 0 means
	 * not formal), then content. The first check that fails reports result -1 with its message,
	 * and nothing is generated.
	 */
	private void generateCode(final String ioid, final int codeWidth, final int codeHeight,
			final int type,final  int isRecordUpload,final boolean isGenerate,final String charset,GenerateResultInfo ResultInfo){
		final GenerateResultInfo generateResultInfo = new GenerateResultInfo();
		generateResultInfo.setResult(-1);
		// A blank ioid is answered with "请输入内容".
		if(!SDKConfig.isAuthSuccess(context)){
			generateResultInfo.setResultInfo("授权失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
		}else if(SDKConfig.isLegalize(context) == 0){
			generateResultInfo.setResultInfo("请申请为正式版");
			iEncodeResult.onEncodeResult(generateResultInfo);
		}else{
			if (ioid == null || ioid.equals("")) {
				generateResultInfo.setResultInfo("请输入内容");
				iEncodeResult.onEncodeResult(generateResultInfo);
				return;
			}
			createImage(ioid,codeWidth,codeHeight,type,isRecordUpload,isGenerate,charset,ResultInfo,generateResultInfo);
		}
	}
	private void authGenerate(final String ioid, final int codeWidth, final int codeHeight,
			final int type, final int isRecordUpload,final boolean isGenerate,final String charset,final GenerateResultInfo ResultInfo) {
		// Each call runs a fresh AuthAsync, and its outcome arrives in onAuthEvent; a null
		// authResult leads to no call on iEncodeResult.
		AuthAsync authAsync = new AuthAsync(context);
		authAsync.execute(null);
		authAsync.setiAuthEvent(new IAuthEvent() {

			@Override
			public void onAuthEvent(AuthResult authResult) {
				GenerateResultInfo generateResultInfo = new GenerateResultInfo();
				generateResultInfo.setResult(-1);
				if (authResult != null) {
					// Result 10001 with legalize 1 generates directly, and with legalize 0 it
					// reports the formal-version message.
					if (authResult.getResult() == 10001) {
						if (authResult.getLegalize() == 1) {
							if (ioid == null || ioid.equals("")) {
								generateResultInfo.setResultInfo("请输入内容");
								iEncodeResult.onEncodeResult(generateResultInfo);
								return;
							}
							createImage(ioid,codeWidth,codeHeight,type,isRecordUpload,isGenerate,charset,ResultInfo,generateResultInfo);
						} else {
							if (authResult.getResult() < 0) {
								generateResultInfo.setResultInfo(authResult.getResultInfo());
								iEncodeResult.onEncodeResult(generateResultInfo);
							} else if (authResult.getLegalize() == 0) {
								generateResultInfo.setResultInfo("请申请为正式版");
								iEncodeResult.onEncodeResult(generateResultInfo);
							}
						}
					} else if (authResult.getResult() == 110) {
						int i = SDKConfig.isLegalize(context);
						if(i == 0){
							generateResultInfo.setResultInfo("请申请为正式版");
							iEncodeResult.onEncodeResult(generateResultInfo);
						}else{
							// The filter verdict and message from filterCode are passed on.
							generateCode( ioid,  codeWidth,  codeHeight,
									 type,   isRecordUpload,isGenerate, charset,ResultInfo);
						}
					} else {
						// Any other result code reports the message that came with authResult.
						generateResultInfo.setResultInfo(authResult
								.getResultInfo());
						iEncodeResult.onEncodeResult(generateResultInfo);
					}
				}
			}
		});
	}
	/**
	 * Every generated or filter-rejected path ends here. resultStr is the original content, not
	 * the encoded form, and bf is the format recorded for the upload.
	 */
	private void result(GenerateResultInfo generateResultInfo,BarcodeFormat bf,String resultStr,boolean isGenerate,int isHaveWords,int isRecordUpload){
		// When filtering rejected the content, the image bytes are cleared but the result is still
		// reported, and the record upload runs when isRecordUpload is 0.
		if(!isGenerate){
			generateResultInfo.setImgByte(null);
		}
		iEncodeResult.onEncodeResult(generateResultInfo);
		if (isRecordUpload == 0) {
			SDKRecordUpload.recordUpload(context,bf,resultStr,isHaveWords);
		}
		
	}
	/**
	 * Turns a BitMatrix into image bytes through ImgUtils.bitmap2Bytes. type is a render mode, not
	 * a CODE_TYPE index: 2 scales by 10 and adds a white border (used for DataMatrix), 0 is black
	 * on white (EAN-13), and any other value uses foreColor and backColor.
	 */
	private byte[] createTwoQRCode(BitMatrix bitMatrix,int type) throws Exception {
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();
		int[] pixels = null;
		if(type == 2){
			// 按10倍放大
			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();
			width = w * 10;
			height = h * 10;
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					// width / w is always 10 here, so each module fills a 10 by 10 block. For a
					// 24-module matrix the image is 240 pixels wide, and x = 37 reads module 3.
					int matrixX = x / (width / w);
					int matrixY = y / (height / h);
					pixels[offset + x] = bitMatrix.get(matrixX, matrixY) ? Color.BLACK : Color.WHITE;
				}
			}
		}else if(type == 0){
			// 黑色前景,白色背景
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK
							: Color.WHITE;
				}
			}
		}else{
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = bitMatrix.get(x, y) ? foreColor
							: backColor;
				}
			}
		}
		
		// ARGB_8888 keeps any alpha present in foreColor and backColor.
		Bitmap bm = Bitmap.createBitmap(width, height,Config.ARGB_8888);
		bm.setPixels(pixels, 0, width, 0, 0, width, height);
		if(type == 2){
			// With padding 20, a 240-pixel image becomes 260 pixels, with a 10-pixel white margin
			// on each side.
			return ImgUtils.bitmap2Bytes(createWhiteBg(bm, width, height, 20));
		}else{
			return ImgUtils.bitmap2Bytes(bm);
		}
		
	}
	
	/**
	 * 给bitmap创建一个白色背景
	 */
	private static Bitmap createWhiteBg(Bitmap bm, int width,int height,int padding) {
	     // 创建加上边距大小的bitmap
		Bitmap bmp = Bitmap.createBitmap(width + padding,
	    		height + padding, Config.ARGB_8888);
	    // 创建画笔和画布
	    Canvas canvas = new Canvas(bmp);
	    Paint p = new Paint();
	    canvas.drawColor(Color.WHITE);
	    // Drawing at padding/2 splits the padding between both sides, so an odd padding such as 21
	    // leaves 10 pixels on the left and top and 11 on the right and bottom.
	    canvas.drawBitmap(bm, padding/2, padding/2, p);
	    return bmp;
	}

	/**
	 * Scales the LPEncode output to exactly codeWidth by codeHeight, so the aspect ratio follows
	 * the requested size rather than the code's own.
	 */
	private static byte[] createLongBei(  String str,int codeWidth, int codeHeight,String charset) throws Exception {
		byte[] retbyte = null;
		LPEncode lpenc = new LPEncode();
		try {
			if( !TextUtils.isEmpty(charset)){
				// The text goes through its bytes in charset. The arguments -101, 20 and 1 are
				// passed to LPEncode unchanged.
				retbyte = lpenc.EncodeStrData(new String(str.getBytes(charset),charset), -101,20, 1);
			}else{
				// Without a charset, the text's bytes in the platform default charset are read
				// back as UTF-8.
				retbyte = lpenc.EncodeStrData(new String(str.getBytes(),"UTF-8"), -101, 20, 1);
			}
			// retbyte is decoded as an encoded image before it is scaled.
			Bitmap bmp = BitmapFactory.decodeByteArray(retbyte, 0, retbyte.length);
			Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, codeWidth,codeHeight,true);
			return ImgUtils.bitmap2Bytes(mBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// The caller reports the failure.
			throw e;
		}
	}
	
	/**
	 * ResultInfo is the filter's info and is reported only when isGenerate is false.
	 * generateResultInfo, created by the caller at result -1, is filled for each generated image.
	 * An exception thrown in this method is reported as "生成失败" with result -1.
	 */
	private void createImage(final String ioid, final int codeWidth, final int codeHeight,
			final int type,final  int isRecordUpload,final boolean isGenerate,final String charset,GenerateResultInfo ResultInfo,GenerateResultInfo generateResultInfo){
		try {
			// A filter rejection still maps type to a format for the record upload: 0 is EAN_13, 2
			// LONGBEI, 3 DATA_MATRIX, 4 GM, 5 SHIELD and 6 HX_CODE, while 1, 7 or any other value
			// is QR_CODE. ResultInfo is not null here, because isGenerate is false only when it
			// comes from filterCode.
			if (!isGenerate) {
				BarcodeFormat bf = BarcodeFormat.QR_CODE;
				if (type == 0) {
					bf = BarcodeFormat.EAN_13;
				} else if (type == 2) {
					bf = BarcodeFormat.LONGBEI;
				} else if (type == 3) {
					bf = BarcodeFormat.DATA_MATRIX;
				} else if (type == 4) {
					bf = BarcodeFormat.GM;
				} else if (type == 5) {
					bf = BarcodeFormat.SHIELD;
				} else if (type == 6) {
					bf = BarcodeFormat.HX_CODE;
				}
				result(ResultInfo, bf, ioid, false,isHaveWords,isRecordUpload);
				return;
			}
			BarcodeFormat bf = BarcodeFormat.QR_CODE;
			if (type == 2) {
				bf = BarcodeFormat.LONGBEI;
				// The result is set to 1 before encoding, and an exception after that resets it to
				// -1 in the catch blocks.
				generateResultInfo.setResult(1);
				generateResultInfo.setImgByte(createLongBei(ioid, codeWidth, codeHeight,charset));
				result(generateResultInfo, bf, ioid, true,isHaveWords,isRecordUpload);
			}else{
				if (type == 4 || type == 5 || type == 6) {
					// 这几种码制需要联网生成
					if(NetworkUtils.isConnectedNet(context)){
						EncodeAsync  encodeAsync = new EncodeAsync(context);
						GenerateRequest generateRequest = new GenerateRequest();
						generateRequest.setGenerateContent(ioid);
						generateRequest.setImageHeight(codeHeight);
						generateRequest.setImageWidth(codeWidth);
						generateRequest.setCharacterSet(charset);
						// Code types 4, 5 and 6 are sent as request types 0, 1 and 2.
						if(type == 4){
							generateRequest.setGenerateType(0);
						}else if(type == 5){
							generateRequest.setGenerateType(1);
						}else if(type == 6){
							generateRequest.setGenerateType(2);
						}
						
						encodeAsync.setiEncodeResult(new IEncodeResult() {
							@Override
							public void onEncodeResult(GenerateResultInfo generateResultInfo) {
								if (type == 4) {
									if(generateResultInfo!=null && generateResultInfo.getImgByte() != null){
										Bitmap bm = ImgUtils.bytes2Bimap(generateResultInfo.getImgByte());
										byte [] b = ImgUtils.bitmap2Bytes(createWhiteBg(bm, bm.getWidth(), bm.getHeight(),20));
										generateResultInfo.setImgByte(b);
									}
									result(generateResultInfo, BarcodeFormat.GM, ioid, true,isHaveWords,isRecordUpload);
								} else if (type == 5) {
									result(generateResultInfo, BarcodeFormat.SHIELD, ioid, true,isHaveWords,isRecordUpload);
								} else if (type == 6) {
									result(generateResultInfo, BarcodeFormat.HX_CODE, ioid, true,isHaveWords,isRecordUpload);
								}
							}
						});
						encodeAsync.execute(generateRequest);
					}else{
						generateResultInfo.setResultInfo("此码必须联网生成");
						iEncodeResult.onEncodeResult(generateResultInfo);
					}
				} else {
					bf = BarcodeFormat.QR_CODE;
					if (type == 0) {
						bf = BarcodeFormat.EAN_13;
					} else if (type == 3) {
						bf = BarcodeFormat.DATA_MATRIX;
					}
					Hashtable<EncodeHintType,Object> hints = new Hashtable<EncodeHintType,Object>();
					// An empty or null charset falls back to utf-8.
					if( TextUtils.isEmpty(charset) ){
						hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
					}else{
						hints.put(EncodeHintType.CHARACTER_SET, charset);
					}
					
					hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
					hints.put(EncodeHintType.MARGIN, 1);
					generateResultInfo.setResult(1);
					if (type == 3) {
						// DataMatrix content is turned into its UTF-8 bytes, one ISO-8859-1 char
						// per byte, so the writer sees raw bytes; for example, "中" becomes three
						// chars.
						String str = new String(ioid.getBytes("UTF-8"),"iso-8859-1");
						BitMatrix bitMatrix = new MultiFormatWriter().encode(str, bf, codeWidth, codeHeight, hints);
						generateResultInfo.setImgByte(createTwoQRCode(bitMatrix, 2));
					}else if(type == 0){
						BitMatrix bitMatrix = new MultiFormatWriter().encode(ioid, bf, codeWidth, codeHeight, hints);
						generateResultInfo.setImgByte(createTwoQRCode(bitMatrix, 0));
					} else {
						BitMatrix bitMatrix = new MultiFormatWriter().encode(ioid, bf, codeWidth, codeHeight, hints);
						generateResultInfo.setImgByte(createTwoQRCode(bitMatrix, 1));
					}
					result(generateResultInfo, bf, ioid, true,isHaveWords,isRecordUpload);
				}
			}
		} catch (WriterException e) {
			generateResultInfo.setResult(-1);
			generateResultInfo.setResultInfo("生成失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
		} catch (Exception e) {
			generateResultInfo.setResult(-1);
			generateResultInfo.setResultInfo("生成失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
		}
	}


	
}
