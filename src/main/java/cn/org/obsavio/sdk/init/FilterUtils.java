/*
 * Checks scanned text for sensitive words and flagged sites and delivers the resulting text,
 * possibly replaced, through FilterCallback. Construction requires the SDK to be initialized. Each
 * wordsFilter call checks authorization, then reads the IsLocalFilter preference, default true, to
 * choose a path. The local path sends URL-shaped text to the remote safety check when online and
 * runs TextFilter locally otherwise. The network path sends all text to the remote check and falls
 * back to TextFilter when offline. Each instance records its outcome in isHaveWords and isPass.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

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
import cn.org.obsavio.sdk.scan.core.Result;
import cn.org.obsavio.sdk.scan.core.client.result.URIResultParser;

public class FilterUtils {
	private Context context;
	/**
	 * Outcome code, reset to 0 by each wordsFilter call. A local word replacement sets 1, a
	 * flagged site in netFilter sets 2, and localFilter's URL branch copies the reported site
	 * type.
	 */
	private int isHaveWords = 0;
	private boolean isPass = true;
	private FilterCallback callback;
	private FilterResult filterResult;
	/**
	 * Sent as the request's function value; the public constructor leaves it at 0, and the
	 * package-level one lets the caller choose it.
	 */
	private int filterType = 0;
	public FilterUtils(Context context, FilterCallback callback) {
		// Both the stored init result and the in-memory flag set by
		// IDcodeSDKInitializer.initialize must be true, otherwise construction throws.
		if (!SDKConfig.isInit(context) || !SDKConfig.isInit) {
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
		isHaveWords = 0;
		isPass = true;
		this.context = context;
		this.callback = callback;
	}
	
	protected FilterUtils(Context context, int filterType, FilterCallback callback) {
		if (!SDKConfig.isInit(context) || !SDKConfig.isInit) {
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
		isHaveWords = 0;
		isPass = true;
		this.filterType = filterType;
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * 本地过滤
	 * @param words 要过滤的内容
	 */
	private void localFilter(Result rawResult, final String words){
		//如果输入的内容是网站并且有网络
		if(URIResultParser.isBasicallyValidURI(words) && NetworkUtils.isConnectedNet(context)){
			// Only URL-shaped text on a connected device goes to the remote detector, marked as a
			// local-filter request; all other text goes to localWordFilter.
			SafetyDetectionRequest safetyDetectionRequest = new SafetyDetectionRequest();
			safetyDetectionRequest.setFunction(filterType);
			safetyDetectionRequest.setIsLocalFilter(true);
			safetyDetectionRequest.setCodeContent(words);
			SafetyDetectionAsync async = new SafetyDetectionAsync(context);
			async.execute(safetyDetectionRequest);
			async.setiSafetyDetection(new ISafetyDetection() {
				@Override
				public void onSafetyDetection(SafetyDetectionResult safety) {
					String resultStr = words;
					// Only result code 10301 with site type 1 or 2 changes anything. For site type
					// 2, the text becomes the returned code content and isHaveWords becomes 2. Any
					// other response delivers the original words.
					if (safety.getResult() == 10301) {
						if (safety.getSiteType() == 1 || safety.getSiteType() == 2) {
							resultStr = safety.getCodeContent();
							isHaveWords = safety.getSiteType();
							isPass = false;
							Toast.makeText(context, "您扫描的内容为非法网站。", Toast.LENGTH_SHORT).show();
						}
					}
					// The callback fires on every response, whether or not the text changed.
					callback.filterCallback(resultStr);
				}
			});
		}else {
			localWordFilter(rawResult, words);
		}
		
	}
	
	/**
	 * Any difference between TextFilter's output and the input counts as a sensitive-word hit. The
	 * flag is set to 1, and the toast shows the filtered text.
	 */
	private void localWordFilter(Result rawResult, final String words){
		// If the local filter throws, content stays the input, which is delivered unchanged.
		String content = words;
		try {
			content = TextFilter.stringFilter(context, words);
		} catch (Exception e) {
		}
		if (!content.equals(words)) {
			isHaveWords = 1;
			isPass = false;
			Toast.makeText(context, "您扫描的内容（"+content+"）包含敏感信息", Toast.LENGTH_SHORT).show();
		}
		callback.filterCallback(content);
	}
	
	/**
	 * 网络过滤
	 * @param words 要过滤的内容
	 */
	private void netFilter(Result rawResult, final String words){
		// With no connection, netFilter falls back to localWordFilter, so a result is still
		// delivered offline.
		if(NetworkUtils.isConnectedNet(context)){
			SafetyDetectionRequest safetyDetectionRequest = new SafetyDetectionRequest();
			safetyDetectionRequest.setFunction(filterType);
			safetyDetectionRequest.setIsLocalFilter(false);
			safetyDetectionRequest.setCodeContent(words);
			SafetyDetectionAsync async = new SafetyDetectionAsync(context);
			async.execute(safetyDetectionRequest);
			async.setiSafetyDetection(new ISafetyDetection() {
				@Override
				public void onSafetyDetection(SafetyDetectionResult safety) {
					String resultStr = words;
					if (safety.getResult() == 10301) {
						// Unlike localFilter, site type 1 replaces the text only for non-URL
						// content, with flag 1. URL-shaped content keeps its text and gets flag 2,
						// and site type 2 also keeps the text and gets flag 2.
						if(safety.getSiteType() == 1){
							//检查用户输入的内容是不是网站
							if(URIResultParser.isBasicallyValidURI(resultStr)){
								isHaveWords = 2;
								isPass = false;
								Toast.makeText(context, "您扫描的内容为非法网站。", Toast.LENGTH_SHORT).show();
							}else{
								isHaveWords = 1;
								isPass = false;
								resultStr = safety.getCodeContent();
								Toast.makeText(context, "你扫描的内容（"+safety.getCodeContent()+"）包含敏感信息。", Toast.LENGTH_SHORT).show();
							}
						}else if(safety.getSiteType() == 2){
							isHaveWords = 2;
							isPass = false;
							Toast.makeText(context, "您扫描的内容为非法网站。", Toast.LENGTH_SHORT).show();
						}
					}
					callback.filterCallback(resultStr);
				}
			});
		}else{
			localWordFilter(rawResult, words);
		}
	}
	
	/**
	 * If authorization fails, the original text is delivered unchanged after a toast. Empty or
	 * null text returns without any callback. No Result is available here, so null is passed on.
	 */
	public void wordsFilter(final String words){
		if (!SDKConfig.isAuthSuccess(context)) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
			callback.filterCallback(words);
			return;
		}
		if(TextUtils.isEmpty(words)) {
			return;
		}
		if (isHaveWords != 0) {
			isHaveWords = 0;
		}
		SharedPreferences preferences = context.getSharedPreferences("SafetyDetection", Context.MODE_PRIVATE);
		// The preference is read on every call; until false is stored under IsLocalFilter, the
		// local path is used.
		boolean isLocalFilter = preferences.getBoolean("IsLocalFilter", true);
		if (isLocalFilter) {
			localFilter(null, words);
		} else {
			this.netFilter(null, words);
		}
	}
	
	/**
	 * Works like the String overload but takes the text from rawResult, which must be non-null.
	 */
	public void wordsFilter(final Result rawResult){
		final String words = rawResult.getText();
		if (!SDKConfig.isAuthSuccess(context)) {
			Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
			callback.filterCallback(words);
			return;
		}
		if(TextUtils.isEmpty(words)) {
			return;
		}
		if (isHaveWords != 0) {
			isHaveWords = 0;
		}
		SharedPreferences preferences = context.getSharedPreferences("SafetyDetection", Context.MODE_PRIVATE);
		boolean isLocalFilter = preferences.getBoolean("IsLocalFilter", true);
		if (isLocalFilter) {
			localFilter(rawResult, words);
		} else {
			this.netFilter(rawResult, words);
		}
	}
	
	private void result(Context activity, Result rawResult, String resultString, int isHaveWords){
		        
		// A behavior record is uploaded only when a Result exists and the device is online; the
		// response is ignored by the empty listener.
		if(rawResult != null && NetworkUtils.isConnectedNet(activity)){
			//上传扫码记录
			BehaviorRecordInfo behaviorRecordInfo = new BehaviorRecordInfo();
			behaviorRecordInfo.setContent(rawResult.getText());
			behaviorRecordInfo.setRecordType(0);
			for(int i = 0; i < Utils.codeFormats.length; i++){
				// The code format is the index of the matching entry in Utils.codeFormats. If
				// several entries match, the last one wins, and if none match it is never set.
				if(Utils.codeFormats[i] ==  rawResult.getBarcodeFormat()){
					behaviorRecordInfo.setCodeFormat(i);
				}
			}
			behaviorRecordInfo.setIsHaveWords(isHaveWords);
			behaviorRecordInfo = Utils.setBehaviorRecordInfo(activity, behaviorRecordInfo);
			
			BehaviorRecordAsync behaviorRecordAsync = new BehaviorRecordAsync(activity, behaviorRecordInfo);
			behaviorRecordAsync.execute(null);
			behaviorRecordAsync.setiBehaviorRecord(new IBehaviorRecord() {
				
				@Override
				public void onBehaviorRecord(ResultInfo result) {}
			});
		}
	}
}
