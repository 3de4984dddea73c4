/*
 * Shared helpers for behavior records and code reading. They give a table from record format
 * indexes to barcode formats, a method that stamps a record with app, network and time details,
 * and two pass-through calls.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;

import cn.org.obsavio.sdk.behavior.BehaviorRecordAsync;
import cn.org.obsavio.sdk.codeimage.control.DateUtils;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordInfo;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.ioid.CodeParm;

public class Utils {
	/**
	 * 上传记录的码制，下标即为码制类型，同 CreateCodeImage2.CODE_TYPE：
	 * 0条形码 1QR码 2龙贝码 3DM码 4GM码 5远见码 6汉信码
	 */
	public static final BarcodeFormat[] codeFormats = { BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE,
			BarcodeFormat.LONGBEI, BarcodeFormat.DATA_MATRIX, BarcodeFormat.GM, BarcodeFormat.SHIELD,
			BarcodeFormat.HX_CODE };

	/**
	 * 填写行为记录的公共信息：应用密钥、包名、IP与记录时间
	 */
	public static BehaviorRecordInfo setBehaviorRecordInfo(Context context, BehaviorRecordInfo info) {
		// The key and package name come from BehaviorRecordAsync, the IP from SDKConfig, and the
		// time from DateUtils.
		info.setKey(BehaviorRecordAsync.getKey(context));
		info.setPackageName(BehaviorRecordAsync.getPackageName(context));
		info.setIp(SDKConfig.getNetIP(context));
		info.setRecordTime(DateUtils.getCurrentTime());
		// Returns the argument itself, changed in place, so the caller's object is already filled
		// and calls can be chained.
		return info;
	}

	/**
	 * 识读IOID编码：识读的字串即为IOID编码，各码制相同
	 */
	public static String InputCode(String ioidCode, CodeParm mCodeParm) {
		// Returns the first argument unchanged; mCodeParm does not affect the result.
		return ioidCode;
	}

	/** 获取当前应用的密钥appkey */
	public static String getKey(Context context) {
		return BehaviorRecordAsync.getKey(context);
	}
}
