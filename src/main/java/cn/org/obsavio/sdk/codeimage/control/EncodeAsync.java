/*
 * Sends a GenerateRequest to the AuthAsync server URL in doInBackground and reports the reply
 * through IEncodeResult. On code 10101 the Base64 ewmImg field is decoded into image bytes and the
 * result is marked 1. Negative codes pass the server's resultInfo through. Empty replies,
 * unparsable content and other codes report the fixed failure text. setiEncodeResult must be
 * called before execute, because every outcome calls it without a null check.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.content.Context;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.model.GenerateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateResult;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.codeimage.model.Message;
import cn.org.obsavio.sdk.codeimage.model.MsgType;

public class EncodeAsync extends MyAsyncTask {
	
	private Context context;
	private IEncodeResult iEncodeResult;// 生成结果接口

	public EncodeAsync(Context context) {
		this.context = context;
	}
	public void setiEncodeResult(IEncodeResult iEncodeResult) {
		this.iEncodeResult = iEncodeResult;
	}
	@Override
	protected Object doInBackground(Object... params) {
		GenerateRequest generateRequest = (GenerateRequest) params[0];
		String json = JsonUtils.toJSON(generateRequest);
		// GenerateCoe marks this message as a generation request.
		Message message = new Message(MsgType.Type.GenerateCoe.getValue(), true, json);
		String result = HttpUtils.postCommit(AuthAsync.URL, message);
		return result;
	}

	@Override
	protected void onPostExecute(Object res) {
		GenerateResultInfo generateResultInfo = new GenerateResultInfo();
		String results = (String) res;
		Message message = JsonUtils.jsonToMessage(results);
		if (message == null) {
			generateResultInfo.setResultInfo("生成失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
			return;
		}
		String content = JsonUtils.getMessageContent(message);
		GenerateResult generateResult = (GenerateResult) JsonUtils.fromJSON(content,
				GenerateResult.class);
		if (generateResult == null) {
			generateResultInfo.setResultInfo("生成失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
			return;
		}
		int result = generateResult.getResult();
		String resultinfo = generateResult.getResultInfo();
		// Only this branch sets the result to 1 and fills the image bytes; the failure paths leave
		// both unset.
		if (result == 10101) {// 返回码10101
			byte[] by = cn.org.obsavio.sdk.scan.decode.Base64.decode(generateResult.getEwmImg(), 0);
			generateResultInfo.setResult(1);
			generateResultInfo.setResultInfo(resultinfo);
			generateResultInfo.setImgByte(by);
			iEncodeResult.onEncodeResult(generateResultInfo);
		} else if (result == -10101 || result < 0) {
			generateResultInfo.setResultInfo(resultinfo);
			iEncodeResult.onEncodeResult(generateResultInfo);
		} else {
			generateResultInfo.setResultInfo("生成失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
		}
		// Passes the numeric result code to the base class.
		super.onPostExecute(result);
	}
}
