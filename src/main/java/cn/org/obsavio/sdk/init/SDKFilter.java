/*
 * Checks plain text, or the text of a decoded code, for sensitive content and reports each check
 * to SDKFilterCallback as a FilterResult. A wordsFilter call first requires a passing
 * authorization record, resets the per-check flags, then reads the IsLocalFilter preference (true
 * when absent) to pick localFilter or netFilter. Both send the content to SafetyDetectionAsync
 * when the device is online, localFilter only when the text is a basic URI. Otherwise they fall
 * back to localWordFilter, which runs TextFilter on the device and answers at once. Remote answers
 * arrive later on the listener and write the same instance fields, which all checks on one
 * instance share.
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

public class SDKFilter
{

	private Context context;
	private FilterResult filterResult;
	/**
	 * 0 when nothing was found; the detection branches set 1 or 2, and the value is passed to
	 * FilterResult unchanged.
	 */
	private int isHaveWords = 0;
	private boolean isPass = true;
	private SDKFilterCallback callback;

	/**
	 * Static, so setTips affects every instance and every check that runs afterwards.
	 */
	private static boolean isTips = false;// 当前过滤结果，是否提醒用户

	/**
	 * 是否用Toast提示用户过滤结果
	 */
	public static void setTips(boolean isTips)
	{
		SDKFilter.isTips = isTips;
	}

	/**
	 * 是否用Toast提示用户过滤结果
	 */
	private static boolean isTips()
	{
		return SDKFilter.isTips;
	}

	/**
	 * Sent as the request function in remote checks; the public constructor leaves it at 0.
	 */
	private int filterType = 0;

	public SDKFilter(Context context,
			SDKFilterCallback callback)
	{
		// Both the stored init flag and the in-memory SDKConfig.isInit must be true, otherwise
		// construction throws. callback must be non-null, because every completed check calls it.
		if (!SDKConfig.isInit(context) || !SDKConfig.isInit)
		{
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
		isHaveWords = 0;
		isPass = true;
		this.context = context;
		this.callback = callback;
	}

	protected SDKFilter(Context context,
			int filterType,
			SDKFilterCallback callback)
	{
		if (!SDKConfig.isInit(context) || !SDKConfig.isInit)
		{
			throw new RuntimeException("The class IDcodeSDKInitializer must be initialized before it can be used");
		}
		isHaveWords = 0;
		isPass = true;
		this.filterType = filterType;
		this.context = context;
		this.callback = callback;
	}

	private void localFilter(final Result rawResult,
			final String words)
	{
		if (URIResultParser.isBasicallyValidURI(words) && NetworkUtils.isConnectedNet(context))
		{
			SafetyDetectionRequest safetyDetectionRequest = new SafetyDetectionRequest();
			safetyDetectionRequest.setFunction(filterType);
			safetyDetectionRequest.setIsLocalFilter(true);
			safetyDetectionRequest.setCodeContent(words);
			SafetyDetectionAsync detectionAsync = new SafetyDetectionAsync(context);
			detectionAsync.execute(safetyDetectionRequest);
			detectionAsync.setiSafetyDetection(new ISafetyDetection()
			{

				@Override
				public void onSafetyDetection(SafetyDetectionResult result)
				{
					String tip = "未发现敏感词";
					String resultContent = words;
					// Only result code 10301 can mark content. Any other code, or a site type
					// other than 1 or 2, reports the original text with isPass still true.
					if (result.getResult() == 10301)
					{
						// On this URI path, site types 1 and 2 differ only in the isHaveWords
						// value, and both report the server's codeContent instead of the original
						// text.
						if (result.getSiteType() == 1)
						{
							resultContent = result.getCodeContent();
							isHaveWords = 1;
							isPass = false;
							tip = "该内容为非法网站。";
							if (isTips)
							{
								Toast.makeText(context,
										tip,
										Toast.LENGTH_SHORT).show();
							}
						}
						else if (result.getSiteType() == 2)
						{
							resultContent = result.getCodeContent();
							isHaveWords = 2;
							isPass = false;
							tip = "该内容为非法网站。";
							if (isTips)
							{
								Toast.makeText(context,
										tip,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					filterResult = new FilterResult(isPass,
							isHaveWords,
							words,
							resultContent,
							tip);
					callback.onFilterResult(filterResult);
				}
			});
		}
		else
		{
			localWordFilter(rawResult,
					words);
		}
	}

	private void localWordFilter(Result rawResult,
			String words)
	{
		String tip = "未发现敏感词";
		String result = "";
		try
		{
			// If stringFilter throws, result keeps its initial value, which differs from the
			// non-empty input, so the content is reported as not passing.
			result = TextFilter.stringFilter(context,
					words);
		}
		catch (Exception e)
		{
		}

		// Any change TextFilter makes counts as a hit; the filtered text becomes the reported
		// content and is quoted in the tip.
		if (!result.equals(words))
		{
			isHaveWords = 1;
			isPass = false;
			tip = "内容（" + result + "）包含敏感信息";
			if (isTips)
			{
				Toast.makeText(context,
						tip,
						Toast.LENGTH_SHORT).show();
			}
		}
		filterResult = new FilterResult(isPass,
				isHaveWords,
				words,
				result,
				tip);
		callback.onFilterResult(filterResult);
	}

	/**
	 * Offline, the content is checked locally, just as in localFilter.
	 */
	private void netFilter(final Result rawResult,
			final String words)
	{
		if (NetworkUtils.isConnectedNet(context))
		{
			SafetyDetectionRequest safetyDetectionRequest = new SafetyDetectionRequest();
			safetyDetectionRequest.setFunction(filterType);
			safetyDetectionRequest.setIsLocalFilter(false);
			safetyDetectionRequest.setCodeContent(words);
			SafetyDetectionAsync detectionAsync = new SafetyDetectionAsync(context);
			detectionAsync.execute(safetyDetectionRequest);
			detectionAsync.setiSafetyDetection(new ISafetyDetection()
			{

				@Override
				public void onSafetyDetection(SafetyDetectionResult result)
				{
					String tip = "未发现敏感词";
					String resultContent = words;
					if (result.getResult() == 10301)
					{
						if (result.getSiteType() == 1)
						{
							// For site type 1 the outcome depends on the content. A URI is
							// reported with value 2 and keeps its original text, while other text
							// is reported with value 1 and the server's codeContent.
							if (URIResultParser.isBasicallyValidURI(resultContent))
							{
								isHaveWords = 2;
								isPass = false;
								tip = "该内容为非法网站。";
								if (isTips)
								{
									Toast.makeText(context,
											tip,
											Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								isHaveWords = 1;
								isPass = false;
								resultContent = result.getCodeContent();
								tip = "该内容（" + result.getCodeContent() + "）包含敏感信息。";
								if (isTips)
								{
									Toast.makeText(context,
											tip,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
						else if (result.getSiteType() == 2)
						{
							isHaveWords = 2;
							isPass = false;
							tip = "该内容为非法网站。";
							if (isTips)
							{
								Toast.makeText(context,
										tip,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					filterResult = new FilterResult(isPass,
							isHaveWords,
							words,
							resultContent,
							tip);
					callback.onFilterResult(filterResult);
				}
			});
		}
		else
		{
			localWordFilter(rawResult,
					words);
		}
	}

	/**
	 * 内容过滤（纯文本）
	 * 过滤结果请从SDKFilterCallback接口获取
	 * @param words
	 */
	public void wordsFilter(String words)
	{
		// On failed authorization the callback gets null, whereas empty input returns without any
		// callback.
		if (!SDKConfig.isAuthSuccess(context))
		{
			Toast.makeText(context,
					"授权失败",
					Toast.LENGTH_SHORT).show();
			callback.onFilterResult(null);
			return;
		}
		isPass = true;
		if (TextUtils.isEmpty(words))
		{
			return;
		}

		if (isHaveWords != 0)
		{
			isHaveWords = 0;
		}

		// The preference is read on every call, so a change to IsLocalFilter takes effect on the
		// next check.
		SharedPreferences sharedPreferences = context.getSharedPreferences("SafetyDetection", Context.MODE_PRIVATE);
		boolean isLocalFilter = sharedPreferences.getBoolean("IsLocalFilter", true);
		if (isLocalFilter)
		{
			localFilter(null,
					words);
		}
		else
		{
			netFilter(null,
					words);
		}
	}

	/**
	 * 内容过滤（Result内容）
	 * 过滤结果请从SDKFilterCallback接口获取
	 * @param rawResult
	 */
	public void wordsFilter(Result rawResult)
	{
		// rawResult must be non-null, since its text is read before the authorization check.
		String resultString = rawResult.getText();
		if (!SDKConfig.isAuthSuccess(context))
		{
			Toast.makeText(context,
					"授权失败",
					Toast.LENGTH_SHORT).show();
			callback.onFilterResult(null);
			return;
		}

		if (TextUtils.isEmpty(resultString))
		{
			return;
		}
		isPass = true;
		if (isHaveWords != 0)
		{
			isHaveWords = 0;
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("SafetyDetection", Context.MODE_PRIVATE);
		boolean isLocalFilter = sharedPreferences.getBoolean("IsLocalFilter", true);
		if (isLocalFilter)
		{
			localFilter(rawResult,
					resultString);
		}
		else
		{
			netFilter(rawResult,
					resultString);
		}
	}

	private void result(Context context,
			Result rawResult,
			String resultString,
			int isHaveWords)
	{
		if (rawResult == null || !NetworkUtils.isConnectedNet(context))
		{
			return;
		}

		BehaviorRecordInfo behaviorRecordInfo = new BehaviorRecordInfo();
		behaviorRecordInfo.setContent(rawResult.getText());
		behaviorRecordInfo.setRecordType(0);
		for (int i = 0; i < Utils.codeFormats.length; i++)
		{
			if (Utils.codeFormats[i] == rawResult.getBarcodeFormat())
			{
				behaviorRecordInfo.setCodeFormat(i);
			}
		}
		behaviorRecordInfo.setIsHaveWords(isHaveWords);
		behaviorRecordInfo = Utils.setBehaviorRecordInfo(context,
				behaviorRecordInfo);
		BehaviorRecordAsync behaviorRecordAsync = new BehaviorRecordAsync(context,
				behaviorRecordInfo);
		behaviorRecordAsync.execute((Void[]) null);
		behaviorRecordAsync.setiBehaviorRecord(new IBehaviorRecord()
		{

			@Override
			public void onBehaviorRecord(ResultInfo result)
			{
				// 行为统计回调，此处不做处理
			}
		});
	}
}
