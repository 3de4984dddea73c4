/*
 * Uploads a record of a decode or a scan as a background BehaviorRecordAsync task, but only while
 * isRecordUpload is 0 and NetworkUtils reports a connection; otherwise nothing happens. The two
 * overloads build the same BehaviorRecordInfo. They differ in where the content and format come
 * from and in the record type, 0 for a decoded Result and 1 for a scan.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;

import cn.org.obsavio.sdk.behavior.BehaviorRecordAsync;
import cn.org.obsavio.sdk.codeimage.control.IBehaviorRecord;
import cn.org.obsavio.sdk.codeimage.control.NetworkUtils;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordInfo;
import cn.org.obsavio.sdk.codeimage.model.ResultInfo;
import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.Result;

class SDKRecordUpload {

	private static int isRecordUpload = 0;

	/**
	 * 解码记录上传
	 * 
	 * @param rawResult
	 * @param isHaveWords
	 */
	public static void recordUpload(Context context, Result rawResult,
			int isHaveWords) {
		if (isRecordUpload == 0 && NetworkUtils.isConnectedNet(context)) {
			BehaviorRecordInfo behaviorRecordInfo = new BehaviorRecordInfo();
			behaviorRecordInfo.setContent(rawResult.getText());
			behaviorRecordInfo
					.setRecordType(0);
			// The loop does not stop at a match, so the last matching index in Utils.codeFormats
			// is stored. With no match, setCodeFormat is never called and the info keeps its
			// default.
			for (int i = 0; i < Utils.codeFormats.length; i++) {
				if (Utils.codeFormats[i] == rawResult.getBarcodeFormat()) {
					behaviorRecordInfo.setCodeFormat(i);
				}
			}
			behaviorRecordInfo.setIsHaveWords(isHaveWords);
			// The info returned by Utils.setBehaviorRecordInfo replaces the local one and is what
			// gets uploaded.
			behaviorRecordInfo = Utils.setBehaviorRecordInfo(context,
					behaviorRecordInfo);
			BehaviorRecordAsync behaviorRecordAsync = new BehaviorRecordAsync(
					context, behaviorRecordInfo);
			behaviorRecordAsync.execute(null);
			// The listener ignores the result, so the caller learns nothing about whether the
			// upload succeeded.
			behaviorRecordAsync.setiBehaviorRecord(new IBehaviorRecord() {

				@Override
				public void onBehaviorRecord(ResultInfo result) {
				}
			});
		}
	}

	/**
	 * 扫描记录上传
	 * 
	 * @param bf
	 * @param resultStr
	 * @param isHaveWords
	 */
	public static void recordUpload(Context context, BarcodeFormat bf,
			String resultStr, int isHaveWords) {
		if (isRecordUpload == 0 && NetworkUtils.isConnectedNet(context)) {
			BehaviorRecordInfo behaviorRecordInfo = new BehaviorRecordInfo();
			behaviorRecordInfo.setContent(resultStr);
			behaviorRecordInfo
					.setRecordType(1);
			for (int i = 0; i < Utils.codeFormats.length; i++) {
				if (Utils.codeFormats[i] == bf) {
					behaviorRecordInfo.setCodeFormat(i);
				}
			}
			behaviorRecordInfo.setIsHaveWords(isHaveWords);
			behaviorRecordInfo = Utils.setBehaviorRecordInfo(context,
					behaviorRecordInfo);
			BehaviorRecordAsync behaviorRecordAsync = new BehaviorRecordAsync(
					context, behaviorRecordInfo);
			behaviorRecordAsync.execute(null);
			behaviorRecordAsync.setiBehaviorRecord(new IBehaviorRecord() {

				@Override
				public void onBehaviorRecord(ResultInfo result) {
				}
			});
		}
	}
}
