/*
 * Turns a camera frame into a scan Result and hands it back to MyScanActivity. decode keeps a
 * result the caller already has. Otherwise it tries three readers in order and stops at the first
 * non-null result: decodeLongBei on a JPEG-recompressed thumbnail, then the SHIELD reader on the
 * binary bitmap, then the GM reader on the raw frame. handleDecode checks a decoded text, either
 * locally with TextFilter or through SafetyDetectionAsync depending on settings, and keeps a flag
 * in the static isHaveWords. result packs the text, a type code and a JPEG into the activity
 * result and finishes the activity, after a behavior upload when that is enabled.
 */
package cn.org.obsavio.sdk.scan.decode;

import UCIdentifySD30Barcode.UCIdentifyJSBarcodeMainCtrl;
import UCIdentifySD30Barcode.UCPoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.org.obsavio.sdk.Res;
import cn.org.obsavio.sdk.behavior.BehaviorRecordAsync;
import cn.org.obsavio.sdk.codeimage.control.IBehaviorRecord;
import cn.org.obsavio.sdk.codeimage.control.ISafetyDetection;
import cn.org.obsavio.sdk.codeimage.control.NetworkUtils;
import cn.org.obsavio.sdk.codeimage.control.SafetyDetectionAsync;
import cn.org.obsavio.sdk.codeimage.control.TextFilter;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordInfo;
import cn.org.obsavio.sdk.codeimage.model.ResultInfo;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionRequest;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionResult;
import cn.org.obsavio.sdk.init.Utils;
import cn.org.obsavio.sdk.scan.DecodeFormatManager;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.BinaryBitmap;
import cn.org.obsavio.sdk.scan.core.PlanarYUVLuminanceSource;
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.core.ResultPoint;
import cn.org.obsavio.sdk.scan.core.client.result.URIResultParser;

import com.ellatia.HxDecode;
import com.torletro.decoding.v0005.CodeDecJni;
import com.garrovo.decoder.GMDecoderJNI;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Holds only static members, so the GM buffer, the GM decoder and isHaveWords are shared by every
 * call and every activity instance.
 */
class DecodeUtil {
    /**
     * Output buffer for the GM reader, allocated on first use in decode and kept for all later
     * calls.
     */
    private static byte[] result;
    /**
     * GM decoder, created once on first use and reused afterwards.
     */
    private static GMDecoderJNI decoder;

    /**
     * Set by handleDecode and its safety-check callbacks, cleared at the start of each
     * handleDecode, and passed to result for the behavior record.
     */
    private static int isHaveWords = 0; // 0：未识别，1：有非法内容，2：纯非法内容

    // 龙贝码解析
    private static Result decodeLongBei(MyScanActivity context, Bitmap bmp) {
        // Runs CodeDecJni on a one-byte-per-pixel gray copy of bmp and, if that fails, HxDecode on
        // the same gray data; returns null when neither yields text.
        String strout = null;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int [] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte data[] = new byte[width * height];
        // The loop goes column by column, but each write lands at y*width+x, so data ends up
        // row-major like pixels.
        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                // Gray is the plain mean of the blue, green and red bytes with alpha ignored, so
                // 0xFF102030 gives (48+32+16)/3 = 32; the sum is at most 765, so the mean stays
                // within 0..255 before the byte cast.
                int temp = pixels[y* width + x] & 0x000000ff;
                temp += ((pixels[y* width + x] >> 8) & 0x000000ff);
                temp += ((pixels[y* width + x] >> 16) & 0x000000ff);
                temp /= 3;
                data[y* width + x] = (byte)temp;
            }
        }
        String md5ZM = context.getFilesDir().getAbsolutePath();
        byte[] md5z = md5ZM.getBytes();
        byte[] md5N = (new String("LICENSE_KEY_PLACEHOLDER")).getBytes();
        byte[] md5m = new byte[9];

        int[] size = new int[20];
        byte codestr[] = new byte[4000];
        // On success CodeDecode leaves the text length in size[0] and the text bytes in codestr;
        // the app's files-directory path is passed in as bytes.
        boolean res = new CodeDecJni().CodeDecode(data, width, height, md5z, size, codestr);
        if (res)
        {
            try {
                strout = new String(codestr, 0, size[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // This result carries only text and format; its raw bytes and corner points are null.
            return new Result(strout, null, null, BarcodeFormat.LONGBEI);
        }
        // 汉信码解析
        HxDecode mDecode = new HxDecode();
        int Len = 35721;
        byte[] dst = new byte[Len];
        // preprocessImg writes into dst and returns a length; only lengths from 23 to 189
        // inclusive are decoded, and any other length skips DeCodeCsbyte and returns null.
        int length = mDecode.preprocessImg(data, width, height, dst);
        byte[] szInfo = new byte[7828];
        if ((length>=23)&&(length<=189))
        {
            int len=mDecode.DeCodeCsbyte(dst,length,szInfo);
            if(len>0){
                Log.e("xxxxxxxxxxxx","ok!!!!!!");}
            // No decoded data gives no result, so the SHIELD and GM readers still run.
            if (len <= 0) {
                return null;
            }
            try {
                // HX_CODE text is read as GBK, while the other readers in this class read UTF-8.
                strout = new String(szInfo, 0, len, "gbk");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return new Result(strout, null, null, BarcodeFormat.HX_CODE);
        }
        return null;
    }

    /**
     * source feeds the LONGBEI/HX_CODE stage, binaryBitmap feeds the SHIELD stage, and data with
     * width and height feeds the GM stage; each later stage runs only while rawResult is still
     * null.
     */
    public static Result decode(MyScanActivity context, PlanarYUVLuminanceSource source, BinaryBitmap binaryBitmap,
                          byte[] data, int width, int height, Result rawResult) {
        // A result found by the caller's own readers is returned untouched, and no fallback reader
        // runs.
        if (rawResult != null) {
            return rawResult;
        }

        // With a null source every fallback is skipped, the GM one included, and the method
        // returns null.
        if (source != null) {
            try {
                // 龙贝码解析
                int[] pixels = source.renderThumbnail();
                int widthT = source.getThumbnailWidth();
                int heightT = source.getThumbnailHeight();
                Bitmap bitmap = Bitmap.createBitmap(pixels, 0, widthT, widthT, heightT, Bitmap.Config.ARGB_8888);
                //直接压缩成Jpeg格式
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The thumbnail goes through a JPEG at quality 50 and back, so decodeLongBei sees
                // a lossy copy, not the full frame.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);

                byte[] byteArray = out.toByteArray();
                Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, null);
                rawResult = decodeLongBei(context, bmp);
            } catch (Exception e) {
                // Any exception from rendering, recompressing or decoding counts as no result, so
                // the SHIELD reader still runs.
                rawResult = null;
            }
            // 远见码解析
            if (rawResult == null) {
                try {
                    UCIdentifyJSBarcodeMainCtrl barcodeCtrl = new UCIdentifyJSBarcodeMainCtrl();
                    // Null or empty text counts as no hit; a null binaryBitmap throws inside this
                    // try and also leaves rawResult null.
                    String str = barcodeCtrl.IdentifyJSBarcode(binaryBitmap.getRow(), binaryBitmap.getWidth(), binaryBitmap.getHeight());
                    if (str != null && !str.isEmpty()) {
                        // Points are stored as left-bottom, right-top, left-top, right-bottom, and
                        // code that reads them by index must follow that order.
                        ResultPoint[] points = new ResultPoint[4];
                        UCPoint leftBottom = barcodeCtrl.GetLeftBottomPos();
                        UCPoint rightTop = barcodeCtrl.GetRightTopPos();
                        UCPoint leftTop = barcodeCtrl.GetLeftTopPos();
                        UCPoint rightBottom = barcodeCtrl.GetRightBottomPos();
                        points[0] = new ResultPoint(leftBottom.v_iXPos, leftBottom.v_iYPos);
                        points[1] = new ResultPoint(rightTop.v_iXPos, rightTop.v_iYPos);
                        points[2] = new ResultPoint(leftTop.v_iXPos, leftTop.v_iYPos);
                        points[3] = new ResultPoint(rightBottom.v_iXPos, rightBottom.v_iYPos);
                        rawResult = new Result(str, binaryBitmap.getRow(), points, BarcodeFormat.SHIELD);
                    }
                } catch (Exception e) {
                    rawResult = null;
                }
            }

            // GM国密码扫描
            if (rawResult == null) {
                // The 4096-byte buffer is reused. len is the number of bytes written, and only a
                // positive count is a hit.
                if (result == null)
                    result = new byte[1024 * 4];
                if (decoder == null)
                    decoder = new GMDecoderJNI();
                // GM reads the caller's full-size data array, not the thumbnail or the binary
                // bitmap; an exception from GrayImageDecode is not caught here and reaches the
                // caller.
                int len = decoder.GrayImageDecode(data, width, height, result);
                Log.e("----", "GM" + len);
                if (len > 0) {
                    String str = null;
                    try {
                        // Only the first len bytes are read, so bytes left in the shared buffer by
                        // earlier frames are ignored.
                        str = new String(result, 0, len, "utf-8");
                        rawResult = new Result(str, null, null, BarcodeFormat.GM);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        rawResult = null;
                    }
                }
            }
        }
        return rawResult;
    }

    private static void result(final MyScanActivity activity, Result rawResult, Bitmap barcode, String resultString, int isHaveWords) {
        // resultString may differ from rawResult's text after filtering; an isRecordUpload of 0
        // enables the upload below, and any other value skips it.
        int isRecordUpload = activity.getIsRecordUpload();

        int resultType = 0;
        String resultTypeStr = null;
        // Specific formats must be tested before ONE_D_FORMATS. A format not listed is type 7, as
        // DecodeUtils and CreateCodeImage2.CODE_TYPE number it.
        if (rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
            resultType = 1;
            resultTypeStr = "QR码";
        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.SHIELD) {
            resultType = 5;
            resultTypeStr = "远见码";
        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.LONGBEI) {
            resultType = 2;
            resultTypeStr = "龙贝码";
        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX) {
            resultType = 3;
            resultTypeStr = "DM码";
        } else if (rawResult.getBarcodeFormat() == BarcodeFormat.GM) {
            resultType = 4;
            resultTypeStr = "GM码";
        } else if(rawResult.getBarcodeFormat() == BarcodeFormat.HX_CODE){// 汉信码
            resultType = 6;
            resultTypeStr = "汉信码";
        } else if (DecodeFormatManager.ONE_D_FORMATS.contains(rawResult
                .getBarcodeFormat())) {
            resultType = 0;
            resultTypeStr = "条形码";
        }else{
            resultType = 7;
            resultTypeStr = "其他";
        }

        // barcode must be non-null; its JPEG at quality 100 travels as bytes in the result Intent.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        barcode.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(Res.SCAN_RESULT, resultString);
        bundle.putInt(Res.SCAN_RESULT_TYPE, resultType);
        bundle.putString(Res.SCAN_RESULT_TYPE_STR, resultTypeStr);
        bundle.putByteArray(Res.SCAN_RESULT_IMAGE, b);
        resultIntent.putExtras(bundle);
        // setResult runs before any upload, so the returned data does not depend on how the upload
        // ends.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        if (isRecordUpload == 0) {
            // 先判断是否联网
            if (NetworkUtils.isConnectedNet(activity)) {
                // 行为记录上传
                BehaviorRecordInfo behaviorRecordInfo = new BehaviorRecordInfo();
                // The upload records the raw decoded text, not the possibly filtered resultString.
                behaviorRecordInfo.setContent(rawResult.getText());
                behaviorRecordInfo.setRecordType(0);

                // Stores the index of the matching entry in Utils.codeFormats; with duplicates the
                // last index wins, and with no match setCodeFormat is never called.
                for (int i = 0; i < Utils.codeFormats.length; i++) {
                    if (Utils.codeFormats[i] == rawResult.getBarcodeFormat()) {
                        behaviorRecordInfo.setCodeFormat(i);
                    }
                }
                behaviorRecordInfo.setIsHaveWords(isHaveWords);
                behaviorRecordInfo = Utils.setBehaviorRecordInfo(activity, behaviorRecordInfo);

                BehaviorRecordAsync behaviorRecordAsync = new BehaviorRecordAsync(activity, behaviorRecordInfo);
                behaviorRecordAsync.execute(null);
                behaviorRecordAsync.setiBehaviorRecord(new IBehaviorRecord() {
                    @Override
                    public void onBehaviorRecord(ResultInfo result) {
                        // 无论上传成功与否都直接关闭页面
                        if (result.getResult() == 1) {
                            activity.finish();
                        } else {
                            activity.finish();
                        }
                    }
                });
            } else {
                // Offline, no record is sent and the activity finishes at once.
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    public static void handleDecode(final MyScanActivity activity, final Result rawResult, final Bitmap barcode) {
        // Null or empty text is dropped, and this method then sets no result and finishes nothing;
        // every other path reaches result, either directly or from a safety-check callback.
        String resultString = rawResult.getText();
        if (TextUtils.isEmpty(resultString)) {
            return;
        }

        int isScanFilter = activity.getIsScanFilter();

        // 处理新的扫码结果前，isHaveWords需要重置回0
        if (isHaveWords != 0) {
            isHaveWords = 0;
        }
        // Only 0 enables content checks; any other value passes the unchanged text to result.
        if (isScanFilter == 0) {
            SharedPreferences preferences = activity.getSharedPreferences("SafetyDetection", Context.MODE_PRIVATE);
            // A missing preference counts as true, so local filtering is the default.
            final boolean isLocalFilter = preferences.getBoolean("IsLocalFilter", true);

            if (isLocalFilter) {
                // In local mode only a URI with a network connection goes to the remote check;
                // everything else is filtered on the device.
                if (URIResultParser.isBasicallyValidURI(resultString)
                        && NetworkUtils.isConnectedNet(activity)) {
                    SafetyDetectionRequest safetyDetectionRequest = new SafetyDetectionRequest();
                    safetyDetectionRequest.setFunction(0);
                    safetyDetectionRequest.setIsLocalFilter(isLocalFilter);
                    safetyDetectionRequest.setCodeContent(resultString);
                    SafetyDetectionAsync safetyDetectionAsync = new SafetyDetectionAsync(activity);
                    safetyDetectionAsync.execute(safetyDetectionRequest);
                    safetyDetectionAsync.setiSafetyDetection(new ISafetyDetection() {
                        @Override
                        public void onSafetyDetection(SafetyDetectionResult result) {
                            String resultStr = rawResult.getText();

                            // Only result code 10301 with site type 1 or 2 flags the scan, and
                            // isHaveWords takes the site type itself; the text passed on is always
                            // the raw one.
                            if (result.getResult() == 10301) {
                                if (result.getSiteType() == 1 || result.getSiteType() == 2) {
                                    isHaveWords = result.getSiteType();
                                    Toast.makeText(activity, "对不起，您扫描的内容为非法网站。", Toast.LENGTH_SHORT).show();
                                }
                            }
                            result(activity, rawResult, barcode, resultStr, isHaveWords);
                        }
                    });
                } else {
                    String mString = "";
                    try {
                        mString = TextFilter.stringFilter(activity,
                                rawResult.getText());
                    } catch (Exception e) {
                        mString = "";
                    }
                    // Any change made by the filter marks the scan as 1, and a filter exception
                    // does too: for input "abc" the empty fallback never equals it, so result gets
                    // "" with flag 1.
                    if (!mString.equals(resultString)) {
                        isHaveWords = 1;
                    }
                    result(activity, rawResult, barcode, mString, isHaveWords);
                }
            } else {
                // With IsLocalFilter false every text goes to the remote check, URI or not, and
                // without the connectivity test used in local mode.
                SafetyDetectionRequest safetyDetectionRequest = new SafetyDetectionRequest();
                safetyDetectionRequest.setFunction(0);
                safetyDetectionRequest.setIsLocalFilter(isLocalFilter);
                safetyDetectionRequest.setCodeContent(resultString);
                SafetyDetectionAsync safetyDetectionAsync = new SafetyDetectionAsync(activity);
                safetyDetectionAsync.execute(safetyDetectionRequest);
                safetyDetectionAsync.setiSafetyDetection(new ISafetyDetection() {
                    @Override
                    public void onSafetyDetection(SafetyDetectionResult result) {
                        String resultStr = rawResult.getText();

                        if (result.getResult() == 10301) {
                            // Site type 1 splits by content: a URI is marked 2 and keeps its text,
                            // while other text is marked 1 and replaced by the codeContent the
                            // service returned, which the toast also shows; site type 2 is always
                            // marked 2.
                            if (result.getSiteType() == 1) {
                                if (URIResultParser.isBasicallyValidURI(resultStr)) {
                                    isHaveWords = 2;
                                    Toast.makeText(activity, "对不起，您扫描的内容为非法网站。", Toast.LENGTH_SHORT).show();
                                } else {
                                    isHaveWords = 1;
                                    resultStr = result.getCodeContent();
                                    Toast.makeText(activity, "对不起，你扫描的内容（" + result.getCodeContent() + "）包含敏感信息。", Toast.LENGTH_SHORT).show();
                                }
                            } else if (result.getSiteType() == 2) {
                                isHaveWords = 2;
                                Toast.makeText(activity, "对不起，您扫描的内容为非法网站。", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached for every response, flagged or not, so the activity result is
                        // always set once this callback fires.
                        result(activity, rawResult, barcode, resultStr, isHaveWords);
                    }
                });
            }
        } else {
            result(activity, rawResult, barcode, resultString, isHaveWords);
        }
    }
}
