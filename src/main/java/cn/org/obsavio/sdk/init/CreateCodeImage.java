/*
 * Turns text into a barcode or 2D code image, optionally screens the text first, and reports the
 * outcome through one listener. encode picks one of four routes from two switches: whether
 * SDKConfig.isAuth is set and whether filtering was requested. Filtering runs either a local word
 * filter or an online safety check. It then hands off to generateCode, which uses stored auth
 * state, or to authGenerate, which runs a fresh online auth. Either one draws the image locally,
 * through LPEncode, or on a server. Every route ends in result or a direct listener call; result
 * may also upload a generation record, and the isHaveWords field carries the filter verdict to
 * that record.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.behavior.BehaviorRecordAsync;
import cn.org.obsavio.sdk.codeimage.control.EncodeAsync;
import cn.org.obsavio.sdk.codeimage.control.IAuthEvent;
import cn.org.obsavio.sdk.codeimage.control.IBehaviorRecord;
import cn.org.obsavio.sdk.codeimage.control.IEncodeResult;
import cn.org.obsavio.sdk.codeimage.control.ISafetyDetection;
import cn.org.obsavio.sdk.codeimage.control.ImgUtils;
import cn.org.obsavio.sdk.codeimage.control.NetworkUtils;
import cn.org.obsavio.sdk.codeimage.control.SafetyDetectionAsync;
import cn.org.obsavio.sdk.codeimage.control.TextFilter;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordInfo;
import cn.org.obsavio.sdk.codeimage.model.GenerateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.codeimage.model.ResultInfo;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionRequest;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionResult;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.EncodeHintType;
import cn.org.obsavio.sdk.scan.core.MultiFormatWriter;
import cn.org.obsavio.sdk.scan.core.WriterException;
import cn.org.obsavio.sdk.scan.core.client.result.URIResultParser;
import cn.org.obsavio.sdk.scan.core.common.BitMatrix;

import com.torletro.encoding.v0005.LPEncode;

import java.util.Hashtable;

/**
 * One instance holds the context, the listener and the filter verdict for its encode calls.
 * setiEncodeResult must run before encode, because every outcome, including early errors, is
 * delivered by calling the listener. Several routes finish in asynchronous callbacks, so the
 * listener may be called after encode has returned.
 */
public class CreateCodeImage {

	// 码类型数组
	public static final String[] CODE_TYPE = { "条形码", "QR码", "龙贝码", "DM码", "GM码",
			"汉信码" };
	// 字符集类型
	public static final String[] CHATSET_TYPE = { "UTF-8", "GB2312" };
	public static int QR_CODE = 0; // 二维码
	public static int LB_CODE = 1; // 龙贝码
	/**
	 * Receives every outcome: success with image bytes, or result -1 with a message. A null
	 * listener would throw NullPointerException at the first callback.
	 */
	private IEncodeResult iEncodeResult;// 码源生成结果接口实例
	private Context context;
	/**
	 * Set to 1 or 2 by the filter callbacks before generation. It is read when the generation
	 * record is uploaded, and each encode call starts it again at 0.
	 */
	private int isHaveWords = 0;// 0 普通码，1 含敏感词码，2 含非法网站码

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public CreateCodeImage(Context context) {
		this.context = context;
	}

	/**
	 * 设置码生成结果事件监听器
	 * 
	 * @param iEncodeResult
	 *            码生成结果事件监听器
	 */
	public void setiEncodeResult(IEncodeResult iEncodeResult) {
		// Replaces any earlier listener. Callbacks read this field when they fire, so tasks still
		// running report to the listener set at that moment.
		this.iEncodeResult = iEncodeResult;
	}

	/**
	 * 启动码源生成任务
	 * 
	 * @param code
	 *            要生成的码源
	 * @param codeWidth
	 *            要生成码的宽度
	 * @param codeHeight
	 *            要生成码的高度
	 * @param type
	 *            要生成码的类型
	 * @param isFilter
	 *            是否过滤码源
	 * @param charset
	 *            字符集
	 * @param isRecordUpload
	 *            是否直接上传码生成记录
	 */
	public void encode(String code, int codeWidth, int codeHeight, int type,
			boolean isFilter, String charset, int isRecordUpload) {
		// Cleared first so a verdict left over from an earlier call never reaches this call's
		// generation record; only the filter branches set it again.
		isHaveWords = 0;
		// Auth mode with filtering goes through generate and then authGenerate, and auth mode
		// without filtering goes straight to authGenerate. Otherwise the call goes through
		// filterCode and then generateCode, or to generateCode alone. The unfiltered routes pass
		// isGenerate true and no prepared result.
		if (SDKConfig.isAuth(context)) {
			if (isFilter) {
				generate(code, codeWidth, codeHeight, type, charset,
						isRecordUpload);
			} else {
				authGenerate(code, codeWidth, codeHeight, type, isRecordUpload,
						true, charset, null);
			}
		} else {
			if (isFilter) {
				filterCode(code, codeWidth, codeHeight, type, charset,
						isRecordUpload);
			} else {
				generateCode(code, codeWidth, codeHeight, type, isRecordUpload,
						true, charset, null);
			}
		}
	}

	/**
	 * 过滤码源
	 * 
	 * @param ioid
	 *            要生成的码源
	 * @param codeWidth
	 *            要生成码的宽度
	 * @param codeHeight
	 *            要生成码的高度
	 * @param type
	 *            要生成码的类型
	 * @param charset
	 *            字符集
	 * @param isRecordUpload
	 *            是否直接上传码生成记录
	 */
	private void filterCode(final String ioid, final int codeWidth,
			final int codeHeight, final int type, final String charset,
			final int isRecordUpload) {
		// Holds only the block message. Its result stays -1, so when content is blocked the
		// listener sees a failure carrying this message and no image.
		final GenerateResultInfo generateResultInfo = new GenerateResultInfo();// 码生成结果信息
		generateResultInfo.setResult(-1);
		String resultString = ioid;
		// The mode is read from the "SafetyDetection" preferences and defaults to true when it was
		// never stored. True selects optional filtering and false selects forced filtering; the
		// same flag is also sent to the server in the request.
		SharedPreferences preferences = context.getSharedPreferences(
				"SafetyDetection", Context.MODE_PRIVATE);
		final boolean isLocalFilter = preferences
				.getBoolean("IsLocalFilter", true);// 是否过滤类型
		if (isLocalFilter) {
			// In optional mode, only text that parses as a URI goes to the server, and only while
			// online. Any other text, or any text while offline, goes to the local word filter in
			// the else branch.
			if (URIResultParser.isBasicallyValidURI(resultString)
					&& NetworkUtils.isConnectedNet(context)) {// 启动联网过滤主要是基于网址过滤
				SafetyDetectionRequest request = new SafetyDetectionRequest();
				request.setFunction(1);// 设置安全检测功能类型
				request.setIsLocalFilter(isLocalFilter);// 设置可选过滤或强制过滤
				request.setCodeContent(resultString);// 设置要检测的码源
				SafetyDetectionAsync async = new SafetyDetectionAsync(context);// 创建安全检测任务
				async.execute(request);// 启动安全检测任务
				// 添加安全检测任务监听器
				async.setiSafetyDetection(new ISafetyDetection() {

					public void onSafetyDetection(
							SafetyDetectionResult detectionResult) {
						// Only result 10301 with site type 1 or 2 blocks the content here; every
						// other answer lets generation go ahead normally. Both site types count as
						// an illegal site, since the text is already known to be a URI.
						if (detectionResult.getResult() == 10301) {
							if (detectionResult.getSiteType() == 1
									|| detectionResult.getSiteType() == 2) {// 判断是否为非法管制敏感网站
								isHaveWords = 2;
								generateResultInfo
										.setResultInfo("对不起，你输入的内容为非法网站，请查验或重新输入。");
								// isGenerate false tells generateCode to skip drawing and pass
								// this prepared result on, so the block is still reported and
								// recorded with isHaveWords 2.
								generateCode(ioid, codeWidth, codeHeight, type,
										isRecordUpload, false, charset,
										generateResultInfo);
							} else {
								generateCode(ioid, codeWidth, codeHeight, type,
										isRecordUpload, true, charset, null);
							}
						} else {
							generateCode(ioid, codeWidth, codeHeight, type,
									isRecordUpload, true, charset, null);
						}
					}
				});
			} else {
				// The filter's return value is compared with the input, and any difference means
				// it flagged something. If stringFilter throws, the initial value is kept, which
				// differs from any non-empty input, so that input is treated as sensitive.
				String sensitiveResult = "";
				try {
					sensitiveResult = TextFilter.stringFilter(context,
							resultString);
				} catch (Exception e) {
				}
				if (!sensitiveResult.equals(resultString)) {
					isHaveWords = 1;
					generateResultInfo
							.setResultInfo("对不起，你输入的内容（" + sensitiveResult
									+ "）包含敏感信息，请查验或重新输入。");
					generateCode(ioid, codeWidth, codeHeight, type,
							isRecordUpload, false, charset, generateResultInfo);
				} else {
					generateCode(ioid, codeWidth, codeHeight, type,
							isRecordUpload, true, charset, null);
				}
			}
		} else {
			// Forced mode sends every kind of text to the server when online, not only URIs, and
			// falls back to the local word filter only when offline.
			if (NetworkUtils.isConnectedNet(context)) {
				SafetyDetectionRequest request = new SafetyDetectionRequest();// 安全检测请求封装类
				request.setFunction(1);// 设置安全检测功能类型为过滤类型
				request.setIsLocalFilter(isLocalFilter);// 设置可选过滤或强制过滤
				request.setCodeContent(resultString);// 设置要检测的码源
				SafetyDetectionAsync async = new SafetyDetectionAsync(context);// 创建安全检测任务
				async.execute(request);// 启动安全检测任务
				// 添加安全检测任务监听器
				async.setiSafetyDetection(new ISafetyDetection() {

					public void onSafetyDetection(
							SafetyDetectionResult detectionResult) {
						// The content is tested again as a URI below, because in this mode the
						// server also judged plain text.
						String resultStr = ioid;
						if (detectionResult.getResult() == 10301) {
							if (detectionResult.getSiteType() == 1
									|| detectionResult.getSiteType() == 2) {
								// Site type 1 is reported as an illegal site only for URI text.
								// For other text it is reported as sensitive words, quoting the
								// content the server returned. Site type 2 is always treated as an
								// illegal site.
								if (detectionResult.getSiteType() == 1) {
									if (URIResultParser
											.isBasicallyValidURI(resultStr)) {
										isHaveWords = 2;
										generateResultInfo
												.setResultInfo("对不起，你输入的内容为非法网站，请查验或重新输入。");
									} else {
										isHaveWords = 1;
										generateResultInfo
												.setResultInfo("对不起，你输入的内容（"
														+ detectionResult
																.getCodeContent()
														+ "）包含敏感信息，请查验或重新输入。");
									}
								} else if (detectionResult.getSiteType() == 2) {// 判断是否为非法管制敏感网站
									isHaveWords = 2;
									generateResultInfo
											.setResultInfo("对不起，你输入的内容为非法网站，请查验或重新输入。");
								}
								// Both blocked outcomes reach generateCode with isGenerate false
								// and the filled-in message.
								generateCode(ioid, codeWidth, codeHeight, type,
										isRecordUpload, false, charset,
										generateResultInfo);
							} else {
								generateCode(ioid, codeWidth, codeHeight, type,
										isRecordUpload, true, charset, null);
							}
						} else {
							generateCode(ioid, codeWidth, codeHeight, type,
									isRecordUpload, true, charset, null);
						}
					}
				});
			} else {
				// Offline fallback to the local word filter, with the same comparison and outcomes
				// as in optional mode.
				String sensitiveResult = "";
				try {
					sensitiveResult = TextFilter.stringFilter(context,
							resultString);
				} catch (Exception e) {
				}
				if (!sensitiveResult.equals(resultString)) {
					isHaveWords = 1;
					generateResultInfo
							.setResultInfo("对不起，你输入的内容（" + sensitiveResult
									+ "）包含敏感信息，请查验或重新输入。");
					generateCode(ioid, codeWidth, codeHeight, type,
							isRecordUpload, false, charset, generateResultInfo);
				} else {
					generateCode(ioid, codeWidth, codeHeight, type,
							isRecordUpload, true, charset, null);
				}
			}
		}
	}

	/**
	 * 生成码源
	 * 
	 * @param ioid
	 *            要生成的码源
	 * @param codeWidth
	 *            要生成码的宽度
	 * @param codeHeight
	 *            要生成码的高度
	 * @param type
	 *            要生成码的类型
	 * @param isGenerate
	 *            是否需要生码
	 * @param charset
	 *            字符集
	 * @param ResultInfo
	 *            码生成结果实例
	 * @param isRecordUpload
	 *            是否直接上传码生成记录
	 */
	private void generateCode(String ioid, int codeWidth, int codeHeight,
			int type, int isRecordUpload, boolean isGenerate, String charset,
			GenerateResultInfo ResultInfo) {
		// A fresh result that starts at -1, so every early-exit message below reports failure.
		GenerateResultInfo generateResultInfo = new GenerateResultInfo();// 码生成结果信息
		generateResultInfo.setResult(-1);

		// Only stored state is checked here, with no network call. Auth success is checked first
		// and then the legalize value; a legalize value of 0 tells the caller to apply for the
		// formal version.
		boolean authSuccess = SDKConfig.isAuthSuccess(context);
		if (!authSuccess) {
			generateResultInfo.setResultInfo("授权失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
		} else {
			int islegalize = SDKConfig.isLegalize(context);
			if (islegalize != 0) {
				// Null or empty content is answered with "请输入内容".
				if (ioid != null && !ioid.equals("")) {
					byte[] bytescode = null;// 二维码图片字节数组
					try {
						// Blocked content: no image is drawn. The type is mapped to a format only
						// so the record names the code kind. result then clears the image bytes of
						// the prepared result and sends it on.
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
							result(ResultInfo, bf, ioid, false, isHaveWords,
									isRecordUpload);
							return;
						}
						// Type 2 is drawn on the device by createLongBei at the requested size and
						// is marked as success before result is called. If the encoder throws, the
						// catch below reports the failure instead.
						BarcodeFormat bf = BarcodeFormat.QR_CODE;
						if (type == 2) {
							bf = BarcodeFormat.LONGBEI;
							generateResultInfo.setResult(1);
							generateResultInfo.setImgByte(createLongBei(ioid,
									codeWidth, codeHeight, charset));
							result(generateResultInfo, bf, ioid, true,
									isHaveWords, isRecordUpload);
							return;
						} else if (type == 4 || type == 5 || type == 6) {

							// Types 4, 5 and 6 are drawn only by the server through EncodeAsync,
							// so they need a connection; the request maps them to generate types
							// 0, 1 and 2. Offline, the listener gets 此码必须联网生成 (this code must be
							// generated online).
							if (NetworkUtils.isConnectedNet(context)) {
								EncodeAsync encodeAsync = new EncodeAsync(
										context);
								GenerateRequest generateRequest = new GenerateRequest();// 生码请求封装类
								generateRequest.setGenerateContent(ioid);// 设置要生成的码源
								generateRequest.setImageHeight(codeHeight);// 设置图片高度
								generateRequest.setImageWidth(codeWidth);// 设置图片宽度
								generateRequest.setCharacterSet(charset);
								if (type == 4) {// 设置要生成码类型为GM
									generateRequest
											.setGenerateType(0);
								} else if (type == 5) {
									generateRequest
											.setGenerateType(1);// 设置要生成码类型为SHIELD
								} else if (type == 6) {
									generateRequest
											.setGenerateType(2);// 设置要生成码类型为HX
								}
								// The server's result object is passed to result unchanged, so its
								// result code and image come from the server. isHaveWords is read
								// from the field when this callback fires, not when the request
								// was built.
								encodeAsync
										.setiEncodeResult(new IEncodeResult() {

											public void onEncodeResult(
													GenerateResultInfo resultInfo) {
												if (type == 4) {
													result(resultInfo,
															BarcodeFormat.GM,
															ioid, true,
															isHaveWords,
															isRecordUpload);
												} else if (type == 5) {
													result(resultInfo,
															BarcodeFormat.SHIELD,
															ioid, true,
															isHaveWords,
															isRecordUpload);
												} else if (type == 6) {
													result(resultInfo,
															BarcodeFormat.HX_CODE,
															ioid, true,
															isHaveWords,
															isRecordUpload);
												}
											}
										});
								// The listener is attached before this point. This method returns
								// right away and the outcome arrives later.
								encodeAsync.execute(generateRequest);
							} else {
								generateResultInfo.setResultInfo("此码必须联网生成");
								iEncodeResult.onEncodeResult(generateResultInfo);
								return;
							}
							return;
						}
						// Every remaining type is drawn locally by MultiFormatWriter: 0 as EAN-13,
						// 3 as Data Matrix, and 1 or any other value not handled above as a QR
						// code.
						bf = BarcodeFormat.QR_CODE;
						if (type == 0) {
							bf = BarcodeFormat.EAN_13;
						} else if (type == 3) {
							bf = BarcodeFormat.DATA_MATRIX;
						}
						Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
						// A null or empty charset falls back to utf-8.
						if (TextUtils.isEmpty(charset)) {
							hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置二维码内容的字符集
						} else {
							hints.put(EncodeHintType.CHARACTER_SET, charset);// 设置二维码内容的字符集
						}
						hints.put(EncodeHintType.MARGIN, 1); // 设置二维码边框距离
						BitMatrix bitMatrix = new MultiFormatWriter().encode(
								ioid, bf, codeWidth, codeHeight, hints);
						// The result is marked as success before the image is built. If
						// createTwoQRCode throws, the failure callback sets it back to -1, with the
						// "生成失败" ("generation failed") message.
						generateResultInfo.setResult(1);
						// Data Matrix uses zoom 2, which scales each module to 10 by 10 pixels;
						// every other local type maps one matrix cell to one pixel.
						if (type == 3) {
							bytescode = createTwoQRCode(bitMatrix, 2);// 根据BitMatrix生成图片
						} else {
							bytescode = createTwoQRCode(bitMatrix, 0);// 根据BitMatrix生成图片
						}
						generateResultInfo.setImgByte(bytescode);
						result(generateResultInfo, bf, ioid, true, isHaveWords,
								isRecordUpload);
					} catch (WriterException e) {
						generateResultInfo.setResult(-1);
						generateResultInfo.setResultInfo("生成失败");
						iEncodeResult.onEncodeResult(generateResultInfo);
					} catch (Exception e) {
						generateResultInfo.setResult(-1);
						generateResultInfo.setResultInfo("生成失败");
						iEncodeResult.onEncodeResult(generateResultInfo);
					}
				} else {
					generateResultInfo.setResultInfo("请输入内容");
					iEncodeResult.onEncodeResult(generateResultInfo);
				}
			} else {// 非正式版本反馈回调
				generateResultInfo.setResultInfo("请申请为正式版");
				iEncodeResult.onEncodeResult(generateResultInfo);
				return;
			}
		}
	}

	/**
	 * 注册登录生成码源检测机制
	 * 
	 * @param ioid
	 *            要生成的码源
	 * @param codeWidth
	 *            要生成码的宽度
	 * @param codeHeight
	 *            要生成码的高度
	 * @param type
	 *            要生成码的类型
	 * @param isGenerate
	 *            是否需要生码
	 * @param charset
	 *            字符集
	 * @param ResultInfo
	 *            码生成结果实例
	 * @param isRecordUpload
	 *            是否直接上传码生成记录
	 */
	private void authGenerate(final String ioid, final int codeWidth,
			final int codeHeight, final int type, final int isRecordUpload,
			final boolean isGenerate, final String charset,
			final GenerateResultInfo ResultInfo) {
		// Runs a fresh online auth before each generation, and generation continues only in its
		// callback.
		AuthAsync authAsync = new AuthAsync(context);
		authAsync.execute(null);
		// 添加认证结果事件监听器
		authAsync.setiAuthEvent(new IAuthEvent() {

			public void onAuthEvent(AuthResult authResult) {
				GenerateResultInfo generateResultInfo = new GenerateResultInfo();// 码生成结果信息
				generateResultInfo.setResult(-1);
				if (authResult != null) {
					// Result 10001 with legalize 1 runs the same generation steps as generateCode,
					// without its stored auth and legalize checks, since this auth answer takes
					// their place.
					if (authResult.getResult() == 10001) {
						if (authResult.getLegalize() == 1) {
							if (ioid != null && !ioid.equals("")) {
								byte[] bytescode = null;// 二维码图片字节数组
								try {
									// As in generateCode, a blocked result skips drawing and is
									// passed on with its message.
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
										result(ResultInfo, bf, ioid, false,
												isHaveWords, isRecordUpload);
										return;
									}
									BarcodeFormat bf = BarcodeFormat.QR_CODE;
									if (type == 2) {
										bf = BarcodeFormat.LONGBEI;
										generateResultInfo.setResult(1);
										generateResultInfo
												.setImgByte(createLongBei(
														ioid, codeWidth,
														codeHeight, charset));
										result(generateResultInfo, bf, ioid,
												true, isHaveWords,
												isRecordUpload);
										return;
									} else if (type == 4 || type == 5
											|| type == 6) {

										if (NetworkUtils
												.isConnectedNet(context)) {
											EncodeAsync encodeAsync = new EncodeAsync(
													context);
											GenerateRequest generateRequest = new GenerateRequest();// 生码请求封装类
											generateRequest
													.setGenerateContent(ioid);// 设置要生成的码源
											generateRequest
													.setImageHeight(codeHeight);// 设置图片高度
											generateRequest
													.setImageWidth(codeWidth);// 设置图片宽度
											generateRequest
													.setCharacterSet(charset);
											if (type == 4) {// 设置要生成码类型为GM
												generateRequest
														.setGenerateType(0);
											} else if (type == 5) {
												generateRequest
														.setGenerateType(1);// 设置要生成码类型为SHIELD
											} else if (type == 6) {
												generateRequest
														.setGenerateType(2);// 设置要生成码类型为HX
											}
											encodeAsync
													.setiEncodeResult(new IEncodeResult() {

														public void onEncodeResult(
																GenerateResultInfo resultInfo) {
															if (type == 4) {
																result(resultInfo,
																		BarcodeFormat.GM,
																		ioid,
																		true,
																		isHaveWords,
																		isRecordUpload);
															} else if (type == 5) {
																result(resultInfo,
																		BarcodeFormat.SHIELD,
																		ioid,
																		true,
																		isHaveWords,
																		isRecordUpload);
															} else if (type == 6) {
																result(resultInfo,
																		BarcodeFormat.HX_CODE,
																		ioid,
																		true,
																		isHaveWords,
																		isRecordUpload);
															}
														}
													});
											encodeAsync.execute(generateRequest);
										} else {
											generateResultInfo
													.setResultInfo("此码必须联网生成");
											iEncodeResult
													.onEncodeResult(generateResultInfo);
											return;
										}
										return;
									}
									bf = BarcodeFormat.QR_CODE;
									if (type == 0) {
										bf = BarcodeFormat.EAN_13;
									} else if (type == 3) {
										bf = BarcodeFormat.DATA_MATRIX;
									}
									Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
									if (TextUtils.isEmpty(charset)) {
										hints.put(EncodeHintType.CHARACTER_SET,
												"utf-8");// 设置二维码内容的字符集
									} else {
										hints.put(EncodeHintType.CHARACTER_SET,
												charset);// 设置二维码内容的字符集
									}
									hints.put(EncodeHintType.MARGIN, 1); // 设置二维码边框距离
									BitMatrix bitMatrix = new MultiFormatWriter()
											.encode(ioid, bf, codeWidth,
													codeHeight, hints);
									generateResultInfo.setResult(1);
									if (type == 3) {
										bytescode = createTwoQRCode(bitMatrix,
												2);// 根据BitMatrix生成图片
									} else {
										bytescode = createTwoQRCode(bitMatrix,
												0);// 根据BitMatrix生成图片
									}
									generateResultInfo.setImgByte(bytescode);
									result(generateResultInfo, bf, ioid, true,
											isHaveWords, isRecordUpload);
								} catch (WriterException e) {
									generateResultInfo.setResult(-1);
									generateResultInfo.setResultInfo("生成失败");
									iEncodeResult
											.onEncodeResult(generateResultInfo);
								} catch (Exception e) {
									generateResultInfo.setResult(-1);
									generateResultInfo.setResultInfo("生成失败");
									iEncodeResult
											.onEncodeResult(generateResultInfo);
								}
							} else {
								generateResultInfo.setResultInfo("请输入内容");
								iEncodeResult.onEncodeResult(generateResultInfo);
							}
						} else if (authResult.getResult() < 0) {
							generateResultInfo.setResultInfo(authResult
									.getResultInfo());
							iEncodeResult.onEncodeResult(generateResultInfo);
						} else if (authResult.getLegalize() == 0) {// 非正式版本反馈回调
							generateResultInfo.setResultInfo("请申请为正式版");
							iEncodeResult.onEncodeResult(generateResultInfo);
							return;
						}

					} else if (authResult.getResult() == 110) {
						if (SDKConfig.isLegalize(context) == 0) {// 非正式版本反馈回调
							generateResultInfo.setResultInfo("请申请为正式版");
							iEncodeResult.onEncodeResult(generateResultInfo);
							return;
						} else {
							generateCode(ioid, codeWidth, codeHeight, type,
									isRecordUpload, isGenerate, charset, ResultInfo);
						}
					} else {
						// Any other auth result is returned to the caller with the auth message
						// and result -1.
						generateResultInfo.setResultInfo(authResult
								.getResultInfo());
						iEncodeResult.onEncodeResult(generateResultInfo);
					}
				}
			}
		});
	}

	/**
	 * 注册登录生成码源上传机制
	 * 
	 * @param ioid
	 *            要生成的码源
	 * @param codeWidth
	 *            要生成码的宽度
	 * @param codeHeight
	 *            要生成码的高度
	 * @param type
	 *            要生成码的类型
	 * @param charset
	 *            字符集
	 * @param isRecordUpload
	 *            是否直接上传码生成记录
	 */
	private void generate(final String ioid, final int codeWidth,
			final int codeHeight, final int type, final String charset,
			final int isRecordUpload) {
		// Applies the same filtering rules as filterCode, step for step, but each outcome goes to
		// authGenerate. A fresh online auth therefore still runs before any blocked or allowed
		// content is reported.
		final GenerateResultInfo generateResultInfo = new GenerateResultInfo();// 码生成结果信息
		generateResultInfo.setResult(-1);

		String resultString = ioid;
		SharedPreferences preferences = context.getSharedPreferences(
				"SafetyDetection", Context.MODE_PRIVATE);
		final boolean isLocalFilter = preferences
				.getBoolean("IsLocalFilter", true);// 是否过滤类型
		if (isLocalFilter) {
			if (URIResultParser.isBasicallyValidURI(resultString)
					&& NetworkUtils.isConnectedNet(context)) {// 启动联网过滤主要是基于网址过滤
				SafetyDetectionRequest request = new SafetyDetectionRequest();
				request.setFunction(1);// 设置安全检测功能类型
				request.setIsLocalFilter(isLocalFilter);// 设置可选过滤或强制过滤
				request.setCodeContent(resultString);// 设置要检测的码源
				SafetyDetectionAsync async = new SafetyDetectionAsync(context);// 创建安全检测任务
				async.execute(request);// 启动安全检测任务
				// 添加安全检测任务监听器
				async.setiSafetyDetection(new ISafetyDetection() {

					public void onSafetyDetection(
							SafetyDetectionResult detectionResult) {
						if (detectionResult.getResult() == 10301) {
							if (detectionResult.getSiteType() == 1
									|| detectionResult.getSiteType() == 2) {// 判断是否为非法管制敏感网站
								// Both site types block here because the text is already known to
								// be a URI. The prepared result goes to authGenerate with
								// isGenerate false.
								isHaveWords = 2;
								generateResultInfo
										.setResultInfo("对不起，你输入的内容为非法网站，请查验或重新输入。");
								authGenerate(ioid, codeWidth, codeHeight, type,
										isRecordUpload, false, charset,
										generateResultInfo);
							} else {
								authGenerate(ioid, codeWidth, codeHeight, type,
										isRecordUpload, true, charset, null);
							}
						} else {
							authGenerate(ioid, codeWidth, codeHeight, type,
									isRecordUpload, true, charset, null);
						}
					}
				});
			} else {
				// Local word filter, used for non-URI text or when offline. A returned string that
				// differs from the input marks the content as sensitive, with isHaveWords 1.
				String sensitiveResult = "";
				try {
					sensitiveResult = TextFilter.stringFilter(context,
							resultString);
				} catch (Exception e) {
				}
				if (!sensitiveResult.equals(resultString)) {
					isHaveWords = 1;
					generateResultInfo
							.setResultInfo("对不起，你输入的内容（" + sensitiveResult
									+ "）包含敏感信息，请查验或重新输入。");
					authGenerate(ioid, codeWidth, codeHeight, type,
							isRecordUpload, false, charset, generateResultInfo);
				} else {
					authGenerate(ioid, codeWidth, codeHeight, type,
							isRecordUpload, true, charset, null);
				}
			}
		} else {
			// Forced mode: any text is checked online when connected.
			if (NetworkUtils.isConnectedNet(context)) {
				SafetyDetectionRequest request = new SafetyDetectionRequest();// 安全检测请求封装类
				request.setFunction(1);// 设置安全检测功能类型为过滤类型
				request.setIsLocalFilter(isLocalFilter);// 设置可选过滤或强制过滤
				request.setCodeContent(resultString);// 设置要检测的码源
				SafetyDetectionAsync async = new SafetyDetectionAsync(context);// 创建安全检测任务
				async.execute(request);// 启动安全检测任务
				// 添加安全检测任务监听器
				async.setiSafetyDetection(new ISafetyDetection() {

					public void onSafetyDetection(
							SafetyDetectionResult detectionResult) {
						String resultStr = ioid;
						if (detectionResult.getResult() == 10301) {
							if (detectionResult.getSiteType() == 1
									|| detectionResult.getSiteType() == 2) {// 判断是否为非法管制敏感网站
								// Site type 1 counts as an illegal site only when the text is a
								// URI; otherwise it counts as sensitive words, quoting the
								// server's content. Type 2 always counts as an illegal site.
								if (detectionResult.getSiteType() == 1) {
									if (URIResultParser
											.isBasicallyValidURI(resultStr)) {
										isHaveWords = 2;
										generateResultInfo
												.setResultInfo("对不起，你输入的内容为非法网站，请查验或重新输入。");
									} else {
										isHaveWords = 1;
										generateResultInfo
												.setResultInfo("对不起，你输入的内容（"
														+ detectionResult
																.getCodeContent()
														+ "）包含敏感信息，请查验或重新输入。");
									}
								} else if (detectionResult.getSiteType() == 2) {
									isHaveWords = 2;
									generateResultInfo
											.setResultInfo("对不起，你输入的内容为非法网站，请查验或重新输入。");
								}
								authGenerate(ioid, codeWidth, codeHeight, type,
										isRecordUpload, false, charset,
										generateResultInfo);
							} else {
								authGenerate(ioid, codeWidth, codeHeight, type,
										isRecordUpload, true, charset, null);
							}
						} else {
							authGenerate(ioid, codeWidth, codeHeight, type,
									isRecordUpload, true, charset, null);
						}
					}
				});
			} else {
				// Offline fallback to the local word filter, using the same comparison as above.
				String sensitiveResult = "";
				try {
					sensitiveResult = TextFilter.stringFilter(context,
							resultString);
				} catch (Exception e) {
				}
				if (!sensitiveResult.equals(resultString)) {
					isHaveWords = 1;
					generateResultInfo
							.setResultInfo("对不起，你输入的内容（" + sensitiveResult
									+ "）包含敏感信息，请查验或重新输入。");
					authGenerate(ioid, codeWidth, codeHeight, type,
							isRecordUpload, false, charset, generateResultInfo);
				} else {
					authGenerate(ioid, codeWidth, codeHeight, type,
							isRecordUpload, true, charset, null);
				}
			}
		}
	}

	/**
	 * 上传码生成记录
	 * 
	 * @param generateResultInfo
	 *            生成码生成结果
	 * @param bf
	 *            码格式
	 * @param resultStr
	 *            要上传的码源
	 * @param isGenerate
	 *            是否生成码图片
	 * @param isHaveWords
	 *            是否含敏感词或非法管制网址
	 * @param isRecordUpload
	 *            是否直接上传码生成记录
	 */
	private void result(GenerateResultInfo generateResultInfo,
			BarcodeFormat bf, String resultStr, boolean isGenerate,
			int isHaveWords, int isRecordUpload) {
		// Mode 0 answers the listener first and then, if online, uploads a generation record. Any
		// other mode only answers the listener.
		if (isRecordUpload == 0) {
			if (!isGenerate) {
				// Blocked content never carries an image, even if the prepared result held one.
				generateResultInfo.setImgByte(null);
				iEncodeResult.onEncodeResult(generateResultInfo);
			} else {
				iEncodeResult.onEncodeResult(generateResultInfo);
			}
			// The upload is fire and forget: its callback is empty, and with no connection no
			// record is made at all.
			if (NetworkUtils.isConnectedNet(context)) {
				BehaviorRecordInfo info = new BehaviorRecordInfo();// 码源行为记录信息
				info.setContent(resultStr);
				info.setRecordType(1);
				// The format index is the position of bf in Utils.codeFormats. With several
				// matches the last one wins, and with none the index is left unset.
				for (int i = 0; i < Utils.codeFormats.length; i++) {
					if (Utils.codeFormats[i] == bf) {
						info.setCodeFormat(i);
					}
				}
				// This is the parameter's value, which is the field as it was when result was
				// called.
				info.setIsHaveWords(isHaveWords);
				// The returned object, not the local one, is what gets sent.
				info = Utils.setBehaviorRecordInfo(context, info);
				BehaviorRecordAsync behaviorRecordAsync = new BehaviorRecordAsync(
						context, info);
				behaviorRecordAsync.execute(null);
				behaviorRecordAsync
						.setiBehaviorRecord(new IBehaviorRecord() {

							public void onBehaviorRecord(ResultInfo resultInfo) {
							}
						});
			}
		} else {
			iEncodeResult.onEncodeResult(generateResultInfo);
		}

	}

	/**
	 * 生成二维码图片
	 * 
	 * @param matrix
	 *            编码结果
	 * @param zoom
	 *            为2时每个模块放大10倍
	 * @return 图片字节数组
	 */
	private static byte[] createTwoQRCode(BitMatrix matrix, int zoom)
			throws Exception {
		// 二维矩阵转为一维像素数组,也就是一直横着排了
		int width = matrix.getWidth();
		// These are the output image dimensions; zoom 2 replaces them with ten times the matrix
		// size.
		int height = matrix.getHeight();

		int[] pixels = null;
		if (zoom == 2) {
			int matrixWidth = matrix.getWidth();
			int matrixHeight = matrix.getHeight();
			// Example: a 24 by 24 matrix gives a 240 by 240 image, and width / matrixWidth is 10,
			// so pixel x 37 reads module 3. The image is ten times whatever size the matrix has.
			width = matrixWidth * 10;
			height = matrixHeight * 10;
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					int matrixX = x / (width / matrixWidth);// 将每个模块放大10倍
					int matrixY = y / (height / matrixHeight);
					// Set cells become opaque black and clear cells become opaque white. No
					// transparent pixels are produced.
					pixels[offset + x] = matrix.get(matrixX, matrixY) ? Color.BLACK
							: Color.WHITE;
				}
			}
		} else {
			// One pixel per matrix cell, so the image has exactly the matrix's width and height.
			pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = matrix.get(x, y) ? Color.BLACK
							: Color.WHITE;
				}
			}
		}
		// 通过像素数组生成bitmap
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals the width because the array holds the rows back to back with no
		// padding.
		bm.setPixels(pixels, 0, width, 0, 0, width, height);
		// ImgUtils turns the bitmap into the byte array that callers store in the result.
		return ImgUtils.bitmap2Bytes(bm);
	}

	/**
	 * 生成龙贝码
	 * 
	 * @param src
	 *            要生成的码源
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 * @param charset
	 *            字符集
	 */
	private static byte[] createLongBei(String src, int width, int height,
			String charset) throws Exception {
		// A new encoder is made for each call, so no encoder state is kept between codes.
		LPEncode lpenc = new LPEncode();
		byte[] retbyte = null;// 二维码图片字节数组
		try {
			if (!TextUtils.isEmpty(charset)) {
				// The text goes through its bytes in the chosen charset before it reaches the
				// encoder. The last three arguments are passed to LPEncode unchanged.
				retbyte = lpenc.EncodeStrData(new String(src.getBytes(charset),
						charset), -101, 20, 1);
			} else {
				// With no charset, the text's bytes in the platform default charset are read back
				// as UTF-8 before encoding.
				retbyte = lpenc.EncodeStrData(new String(src.getBytes(),
						"UTF-8"), -101, 20, 1);
			}

			// The encoder output is decoded as an image and rescaled to the requested width and
			// height. If any step throws, so does the method, and the caller reports the failure.
			Bitmap bmp = BitmapFactory.decodeByteArray(retbyte, 0,
					retbyte.length);
			Bitmap mBitmap = Bitmap.createScaledBitmap(bmp, width, height, true);
			return ImgUtils.bitmap2Bytes(mBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

}
