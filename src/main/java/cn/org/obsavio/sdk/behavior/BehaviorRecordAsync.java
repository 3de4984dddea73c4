/*
 * Keeps a local batch of scan-behavior records in the "BehaviorRecord" preferences and uploads it
 * in the background. Each construction with a non-null info appends one record and bumps a
 * counter. doInBackground sends the whole batch when the counter is a nonzero multiple of 10 or
 * the time window has passed. onPostExecute clears the batch and restarts the window after a 10201
 * reply, and reports 1 or -1 through the listener, which must be set before the task finishes.
 */
package cn.org.obsavio.sdk.behavior;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.control.HttpUtils;
import cn.org.obsavio.sdk.codeimage.control.IBehaviorRecord;
import cn.org.obsavio.sdk.codeimage.control.JsonUtils;
import cn.org.obsavio.sdk.codeimage.control.MyAsyncTask;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordInfo;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordRequest;
import cn.org.obsavio.sdk.codeimage.model.BehaviorRecordResult;
import cn.org.obsavio.sdk.codeimage.model.Message;
import cn.org.obsavio.sdk.codeimage.model.MsgType;
import cn.org.obsavio.sdk.codeimage.model.ResultInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 二维码扫描行为记录异步类
 *
 */
public class BehaviorRecordAsync extends MyAsyncTask{
	private Context context;
	private String URL = AuthAsync.URL;
	private IBehaviorRecord iBehaviorRecord;
	/**
	 * Window length in days: 432,000,000 ms added to the current time.
	 */
	private int session = 5;
	
	/**
	 * Storing the record happens here, on the calling thread, before execute.
	 */
	public BehaviorRecordAsync(Context context,BehaviorRecordInfo info) {
		this.context = context;
		SharedPreferences preferences=context.getSharedPreferences("BehaviorRecord", Context.MODE_PRIVATE);
		String msgStr = preferences.getString("BehaviorRecordRequest", null);
		long count = preferences.getLong("count", 0l);
		long endTime = preferences.getLong("EndTime",0l);
		BehaviorRecordRequest behaviorRecordRequest = null;
		if(msgStr!=null) {
			behaviorRecordRequest = (BehaviorRecordRequest)JsonUtils.fromJSON(msgStr, BehaviorRecordRequest.class);
		}
		if(info!=null) {
			if(behaviorRecordRequest!=null) {
				List<BehaviorRecordInfo> lists = behaviorRecordRequest.getLists();
				// A stored request with a missing or empty list gets a fresh one holding just this
				// record.
				if(lists!=null&&lists.size()>0) {
					lists.add(info);
				}else {
					lists = new ArrayList<BehaviorRecordInfo>();
					lists.add(info);
					behaviorRecordRequest.setLists(lists);
				}
			}else {
				behaviorRecordRequest = new BehaviorRecordRequest();
				List<BehaviorRecordInfo> lists = new ArrayList<BehaviorRecordInfo>();
				lists.add(info);
				behaviorRecordRequest.setLists(lists);
			}
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString("BehaviorRecordRequest", JsonUtils.toJSON(behaviorRecordRequest));
			// The counter is not reset after an upload, so it keeps counting toward the next
			// multiple of 10.
			editor.putLong("count", count+1);
			// The window starts only when no end time is stored yet. Later records keep the
			// existing deadline.
			if(endTime <= 0) {
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				editor.putLong("EndTime",c.getTimeInMillis()+session*24*60*60*1000);
			}
			editor.commit();
			editor.clear();
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		SharedPreferences preferences=context.getSharedPreferences("BehaviorRecord", Context.MODE_PRIVATE);
		String msgStr = preferences.getString("BehaviorRecordRequest", null);
		long endTime = preferences.getLong("EndTime", 0l);
		long count = preferences.getLong("count", 0l);
		String result = "";
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// For example, count 10 or 20 triggers an upload even within the window, and count 7
		// uploads only once the window has expired. Otherwise "" is returned and nothing is sent.
		if((count!=0&&count%10==0)||c.getTimeInMillis()>=endTime) {
			BehaviorRecordRequest behaviorRecordRequest = null;
			if(msgStr!=null) {
				behaviorRecordRequest = (BehaviorRecordRequest)JsonUtils.fromJSON(msgStr, BehaviorRecordRequest.class);
			}
			if(behaviorRecordRequest!=null) {
				String json = JsonUtils.toJSON(behaviorRecordRequest);
				Message message = new Message(MsgType.Type.BehaviorRecord.getValue(),true,json);
				result = HttpUtils.postCommit(URL,message);
			}
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object res) {
		int result ;
		String results = (String)res;
		ResultInfo resultInfo = new ResultInfo();
		Message message = JsonUtils.jsonToMessage(results);
		BehaviorRecordResult behaviorRecordResult;
		// A reply that cannot be parsed is reported as -1 with empty info.
		if (message == null) {
			resultInfo.setResult(-1);
			resultInfo.setResultInfo("");
			iBehaviorRecord.onBehaviorRecord(resultInfo);
			return;
		}
		String content = JsonUtils.getMessageContent(message);
		behaviorRecordResult = (BehaviorRecordResult) JsonUtils.fromJSON(content , BehaviorRecordResult.class);
		if(behaviorRecordResult == null) {
			resultInfo.setResult(-1);
			resultInfo.setResultInfo("");
			iBehaviorRecord.onBehaviorRecord(resultInfo);
			return;
		}
		result = behaviorRecordResult.getResult();
		// Only 10201 counts as success. The stored batch is overwritten with "" and a new five-day
		// window begins.
		if(result == 10201) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			SharedPreferences preferences=context.getSharedPreferences("BehaviorRecord", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString("BehaviorRecordRequest", "");
			editor.putLong("EndTime", c.getTimeInMillis()+session*24*60*60*1000);
			editor.commit();
			editor.clear();
			resultInfo.setResult(1);
			iBehaviorRecord.onBehaviorRecord(resultInfo);
		} else if (result != -10201 && result >= 0) {
			resultInfo.setResult(-1);
			iBehaviorRecord.onBehaviorRecord(resultInfo);
		} else {
			resultInfo.setResult(-1);
			iBehaviorRecord.onBehaviorRecord(resultInfo);
		}
		// The boxed result code is handed to the base class's onPostExecute.
		super.onPostExecute(result);
	}

	public void setiBehaviorRecord(IBehaviorRecord iBehaviorRecord) {
		this.iBehaviorRecord = iBehaviorRecord;
	}
	
	
	/**获取当前应用的密钥appkey*/
    public static String getKey(Context context){
		ApplicationInfo appInfo = null;
		try {
			// Reads the "IOID_APPKEY" entry from the application's manifest meta-data.
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String key = appInfo.metaData.getString("IOID_APPKEY");
			return key;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	// Reached only when the package lookup throws; "" stands for no key.
    	return "";
	}
    
    /**获取包名*/
    public static String getPackageName(Context context){
		// Returns null instead of throwing on any lookup failure.
		PackageManager pm=context.getPackageManager();
		try {
			PackageInfo packageInfo=pm.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		} catch(Exception e) {
			return null;
		}
	}
  
}
