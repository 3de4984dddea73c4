/*
 * Sends a type-500 authorization request to the static url and shows a toast for connection or
 * authorization failures. A success result of 10001 shows nothing.
 */
package cn.org.obsavio.sdk.auth.control;

import android.content.Context;
import android.widget.Toast;

import cn.org.obsavio.sdk.codeimage.control.HttpUtils;
import cn.org.obsavio.sdk.codeimage.control.JsonUtils;
import cn.org.obsavio.sdk.codeimage.model.AuthRequest;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;
import cn.org.obsavio.sdk.codeimage.model.Message;

/**
 * 授权管理类
 *
 */
public class Auth {

	
	public static String url; 
	
	public static void verify(Context context){
		AuthRequest request = new AuthRequest();
		
		String json = JsonUtils.toJSON(request);
		
		Message message = new Message(500,true,json);
		String results = HttpUtils.postCommit(url,message);
		Message messageTo = JsonUtils.jsonToMessage(results);
		if (messageTo == null) {
			Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
		} else {
			String content = JsonUtils.getMessageContent(messageTo);
			AuthResult authResult = new AuthResult();
			authResult = (AuthResult) JsonUtils.fromJSON(content , AuthResult.class);
			
			int result = authResult.getResult();
			String resultinfo = authResult.getResultInfo();
			// Result 10001 stays silent. Other non-negative codes, except -10001, get the generic
			// failure toast. Negative codes and -10001 show the server's own resultInfo text.
			if(result != 10001) {
				if (result != -10001 && result >= 0) {
					Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, resultinfo, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
}
