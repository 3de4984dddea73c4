/*
 * Sends a SafetyDetectionRequest to the server and reports a SafetyDetectionResult through
 * ISafetyDetection. doInBackground serializes the request to JSON, wraps it in an encrypted
 * Message and posts it. onPostExecute, back on the Handler's thread, unwraps the reply and calls
 * the listener. setiSafetyDetection must be called before the reply arrives.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.content.Context;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.model.Message;
import cn.org.obsavio.sdk.codeimage.model.MsgType;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionRequest;
import cn.org.obsavio.sdk.codeimage.model.SafetyDetectionResult;

public class SafetyDetectionAsync extends MyAsyncTask {

	/**
	 * Copied from AuthAsync.URL once, when the task is built.
	 */
	private String URL = AuthAsync.URL;
	private ISafetyDetection iSafetyDetection;
	private Context context;

	public SafetyDetectionAsync(Context context) {
		this.context = context;
	}
	public void setiSafetyDetection(ISafetyDetection iSafetyDetection) {
		this.iSafetyDetection = iSafetyDetection;
	}


	@Override
	protected Object doInBackground(Object... params) {
		// execute must pass the request as its first argument; otherwise the index or the cast
		// fails on the worker thread.
		SafetyDetectionRequest request =(SafetyDetectionRequest)params[0];
		String json = JsonUtils.toJSON(request);
		Message message = new Message(MsgType.Type.SafetyDetection.getValue(), true, json);	
		String result = HttpUtils.postCommit(URL,message);
		return result;
	}

	 protected void onPostExecute(Object res) {
		 SafetyDetectionResult safetyDetectionResults = new SafetyDetectionResult();
		 // Preset to -1 so that a reply that cannot be parsed still reports a failure code, with
		 // empty info.
		 safetyDetectionResults.setResult(-1);		
		 String results = (String)res;
    	 Message message = JsonUtils.jsonToMessage(results);
         if(message == null)
         {
        	 safetyDetectionResults.setResultInfo("");
        	 iSafetyDetection.onSafetyDetection(safetyDetectionResults);
        	 return;
         }
         
		 String content = JsonUtils.getMessageContent(message);
		 SafetyDetectionResult detectionResult = (SafetyDetectionResult) JsonUtils.fromJSON(content, SafetyDetectionResult.class);
		 if(detectionResult == null)
		 {
			 safetyDetectionResults.setResultInfo("");
			 iSafetyDetection.onSafetyDetection(safetyDetectionResults);
			 return;
		 }
		// Every branch passes detectionResult unchanged, so codes 10301, -10301, 5 and -2 all
		// reach the same callback.
		int result = detectionResult.getResult();
		if(result == 10301)
		{
			iSafetyDetection.onSafetyDetection(detectionResult);
			
		}
		else if(result == -10301)
		{
			iSafetyDetection.onSafetyDetection(detectionResult);
		}
		else if(result >= 0)
		{
			iSafetyDetection.onSafetyDetection(detectionResult);
		}
		else
		{
			iSafetyDetection.onSafetyDetection(detectionResult);
		}
		 super.onPostExecute(result);
	}
	
}
