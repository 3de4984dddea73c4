/*
 * Turns a decoded barcode into a numeric type code and a Chinese label, and packs the text, type
 * and image bytes into a Bundle for the preview callback. It then uploads a scan record.
 * handleDecode either delivers the result directly or first passes it through SDKFilter, which
 * delivers asynchronously with the filtered text. The sensitive-word flag is a static field shared
 * across calls.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.org.obsavio.sdk.IPreviewDecodeCallback;
import cn.org.obsavio.sdk.Res;
import cn.org.obsavio.sdk.scan.DecodeFormatManager;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.Result;

class DecodeUtils {
	private static SDKFilter sdkFilter;
	/**
	 * This flag is shared by every call because it is static. handleDecode resets it to 0, and the
	 * filter callback overwrites it with the filter's haveWords.
	 */
	private static int isHaveWords = 0;
	
	/**
	 * Formats are checked in the same order as in result(), so the two mappings must be kept in
	 * step. For example, DATA_MATRIX gives 3, and a format that matches none of the named ones and
	 * is not in ONE_D_FORMATS gives 7.
	 */
	public static int getCodeType(Result rawResult) {
		int resultType = 0;
		if(rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE){
			resultType = 1;
		}else if(rawResult.getBarcodeFormat() == BarcodeFormat.SHIELD){
			resultType = 5;
		}else if(rawResult.getBarcodeFormat() == BarcodeFormat.LONGBEI){
			resultType = 2;
		}else if(rawResult.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX){
			resultType = 3;
		}else if (rawResult.getBarcodeFormat() == BarcodeFormat.GM) {
			resultType = 4;
		}else if (rawResult.getBarcodeFormat() == BarcodeFormat.HX_CODE) {
			resultType = 6;
		}else if(DecodeFormatManager.ONE_D_FORMATS.contains(rawResult.getBarcodeFormat())){
			resultType = 0;
		}else {
			resultType = 7;
		}
		return resultType;
	}
	
	private static void result(Context activity, Result rawResult, byte[] b, String resultString, int isHaveWords, IPreviewDecodeCallback callback){
		int resultType = 0;
		String resultTypeStr = null;
		if(rawResult.getBarcodeFormat() == BarcodeFormat.QR_CODE){
			resultType = 1;
			resultTypeStr = "QR码";
		}else if(rawResult.getBarcodeFormat() == BarcodeFormat.SHIELD){
			resultType = 5;
			resultTypeStr = "远见码";
		}else if(rawResult.getBarcodeFormat() == BarcodeFormat.LONGBEI){
			resultType = 2;
			resultTypeStr = "龙贝码";
		}else if(rawResult.getBarcodeFormat() == BarcodeFormat.DATA_MATRIX){
			resultType = 3;
			resultTypeStr = "DM码";
		}else if (rawResult.getBarcodeFormat() == BarcodeFormat.GM) {
			resultType = 4;
			resultTypeStr = "GM码";
		}else if (rawResult.getBarcodeFormat() == BarcodeFormat.HX_CODE) {
			resultType = 6;
			resultTypeStr = "汉信码";
		}else if(DecodeFormatManager.ONE_D_FORMATS.contains(rawResult.getBarcodeFormat())){
			resultType = 0;
			resultTypeStr = "条形码";
		}else {
			resultType = 7;
			resultTypeStr = "其他";
		}

		Bundle bundle = new Bundle();
		bundle.putString(Res.SCAN_RESULT, resultString);//解码后的数据
		bundle.putInt(Res.SCAN_RESULT_TYPE, resultType);//0-条形码 1-二维码（qr）2-龙贝码 3-DM码4-GM码5-远见码 6-汉信码7-其它
		bundle.putString(Res.SCAN_RESULT_TYPE_STR, resultTypeStr);
		bundle.putByteArray(Res.SCAN_RESULT_IMAGE, b);
		// A null callback only skips delivery of the Bundle; the scan record is still uploaded
		// below.
		if(callback != null)callback.onCallback(rawResult, bundle);
		//上传扫码记录
		SDKRecordUpload.recordUpload(activity, rawResult, isHaveWords);
	}
	
	/**
	 * rawResult must be non-null because its text is read at once. Null or empty text returns with
	 * no callback and no upload.
	 */
	public static void handleDecode(final Context activity, final Result rawResult, final byte[] barcode, boolean isScanFilter, final IPreviewDecodeCallback callback, FilterState filterState) {
		final String resultString = rawResult.getText();
		if(TextUtils.isEmpty(resultString)) {
			return;
		}
		// The reset keeps an earlier filtered scan's flag from being carried into this delivery.
		if (isHaveWords != 0) {
			isHaveWords = 0;
		}
		if(isScanFilter){
			if(filterState != null){
				Log.e("filterState", "isNotNull");
				// The caller is told that filtering is starting before the asynchronous filter
				// runs; a null filterState is allowed.
				filterState.filterStart();
			}
			// The new filter replaces any instance held in the static field. A null FilterResult
			// delivers the unfiltered text with the shared flag as it stands.
			sdkFilter = new SDKFilter(activity, 0, new SDKFilterCallback() {
				@Override
				public void onFilterResult(FilterResult filterResult) {
					if (filterResult != null) {
						// The flag is stored first, so both the Bundle path and the record upload
						// in result() get the filter's value.
						isHaveWords = filterResult.getHaveWords();
						result(activity, rawResult, barcode, filterResult.getFilterContent(), isHaveWords, callback);
					}else {
						result(activity, rawResult, barcode, resultString, isHaveWords, callback);
					}
				}
			});
			sdkFilter.wordsFilter(rawResult);
		}else {
			result(activity, rawResult, barcode, resultString, isHaveWords, callback);
		}
	}
}
