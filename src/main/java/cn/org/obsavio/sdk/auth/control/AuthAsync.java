/*
 * Runs the app-key authorization check as an async task. The constructor builds the request from
 * the app key, package name and certificate fingerprint. doInBackground reuses a cached server
 * reply from the "Auth" preferences while it is still valid; otherwise it posts a fresh request.
 * onPostExecute decodes either reply the same way, caches successes and always reports one
 * AuthResult to the listener, so setiAuthEvent must be called before the task finishes.
 */
package cn.org.obsavio.sdk.auth.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import cn.org.obsavio.sdk.codeimage.control.HttpUtils;
import cn.org.obsavio.sdk.codeimage.control.IAuthEvent;
import cn.org.obsavio.sdk.codeimage.control.JsonUtils;
import cn.org.obsavio.sdk.codeimage.control.MyAsyncTask;
import cn.org.obsavio.sdk.codeimage.model.AuthRequest;
import cn.org.obsavio.sdk.codeimage.model.AuthResult;
import cn.org.obsavio.sdk.codeimage.model.Message;
import cn.org.obsavio.sdk.codeimage.model.MsgType;
import cn.org.obsavio.sdk.init.Utils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;

/**
 * 授权管理异步类
 *
 */
public class AuthAsync extends MyAsyncTask{
	private Context context;
	public static String URL = "http://sdk.scanservice.example/serverhandler.ashx"; 
	private AuthRequest request;
	private IAuthEvent iAuthEvent;
	/**
	 * Key read at construction. It is compared with the cached "appkey" to tell whether a stored
	 * success still applies.
	 */
	private String newKey="";
	/**
	 * Cache lifetime in days: 5*24*60*60*1000 = 432,000,000 ms, which fits in an int.
	 */
	private int session = 5;
	
	public AuthAsync(Context context) {
		this.context = context;
		request = new AuthRequest();
		newKey = Utils.getKey(context);
		request.setKey(newKey);
		request.setPackageName(getPackageName(context));
		request.setSignature(getSignature(context));
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		SharedPreferences preferences=context.getSharedPreferences("Auth", 0);
		long authEndTime = preferences.getLong("AuthEndTime", 0l);
		String msgStr = preferences.getString("AuthResultMsg", null);
		// A missing entry reads as "", so any non-empty current key differs from it and forces a
		// server check.
		String oldKey = preferences.getString("appkey", "");
		Message msg = null;
		AuthResult authResult = null;
		if(msgStr!=null) {
			msg = (Message)JsonUtils.fromJSON(msgStr, Message.class);
			String content = null;
			if(msg!=null) {
				content = JsonUtils.getMessageContent(msg);
			}
			if(content!=null) {
				authResult = (AuthResult)JsonUtils.fromJSON(content , AuthResult.class);
			}
		}
		// A reply cached for a different key must not authorize the current one.
		if(!newKey.equals(oldKey)) {
			authResult = null;
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		String result = "";
		// The cached raw message is reused only before expiry and only for a positive result code.
		// It is returned unchanged so onPostExecute parses it exactly like a server reply.
		if(c.getTimeInMillis()<authEndTime&&
				(authResult!=null && authResult.getResult()>0)) {
			result = msgStr;
		}else{
			// 更改服务器端进行验证
			String json = JsonUtils.toJSON(request);
			Message message = new Message(MsgType.Type.AuthVerify.getValue(),true,json);
			result = HttpUtils.postCommit(URL,message);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object res) {
		int result ;
		String results = (String)res;
		Message message = JsonUtils.jsonToMessage(results);
		AuthResult authResult;
		// An unparseable or absent message is reported as code 110.
		if (message == null) {
			authResult = new AuthResult();
			authResult.setResult(110);
			authResult.setResultInfo("服务器连接失败");
			iAuthEvent.onAuthEvent(authResult);
			return;
		}
		String content = JsonUtils.getMessageContent(message);
		authResult = new AuthResult();
		authResult = (AuthResult) JsonUtils.fromJSON(content , AuthResult.class);
		if(authResult == null) {
			authResult = new AuthResult();
			authResult.setResult(-1);
			authResult.setResultInfo("授权失败");
			iAuthEvent.onAuthEvent(authResult);
			return;
		}
		result = authResult.getResult();
		String resultinfo = authResult.getResultInfo();
		// A cached message also takes this branch, so each success resets the expiry to five days
		// from now and rewrites the stored key and legalize value.
		if(result == 10001) {
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			SharedPreferences preferences=context.getSharedPreferences("Auth",0); 
			SharedPreferences.Editor editor=preferences.edit();
			editor.putLong("AuthEndTime", c.getTimeInMillis()+session*24*60*60*1000);
			editor.putString("AuthResultMsg", results);
			editor.putString("appkey", newKey);
			editor.putInt("legalize", authResult.getLegalize());
			editor.commit();
			iAuthEvent.onAuthEvent(authResult);
		} else if (result != -10001 && result >= 0) {
			authResult = new AuthResult();
			authResult.setResult(-1);
			authResult.setResultInfo("授权失败");
			iAuthEvent.onAuthEvent(authResult);
		} else {
			iAuthEvent.onAuthEvent(authResult);
		}
		super.onPostExecute(result);
	}

	public void setiAuthEvent(IAuthEvent iAuthEvent) {
		this.iAuthEvent = iAuthEvent;
	}
	
	/**
	 * 获得应用签名信息
	 * @param context 安卓应用上下文
	 * @return 签名信息字符串
	 */
	public static String getSignature(Context context) { 
	    String str = ""; 
	    PackageInfo pkgInfo; 
	    try { 
	        pkgInfo = context.getPackageManager().getPackageInfo( 
	                context.getPackageName(), PackageManager.GET_SIGNATURES); 
	        Signature[] signs = pkgInfo.signatures; 
	        CertificateFactory certFactory = CertificateFactory 
	                .getInstance("X.509"); 
	        X509Certificate cert = (X509Certificate) certFactory 
	                .generateCertificate(new ByteArrayInputStream(signs[0] 
	                        .toByteArray())); 
	        MessageDigest md = MessageDigest.getInstance("SHA1"); 
	        byte[] publicKey = md.digest(cert.getEncoded()); 
	        str = byte2HexStr(publicKey); 
	    } catch (PackageManager.NameNotFoundException e1) { 
	    } catch (CertificateException e) { 
	    } catch (NoSuchAlgorithmException e) { 
	    } 
	    return str; 
	} 
	
	/**字节数组转为冒号分隔的大写十六进制字符串*/
    public static String byte2HexStr(byte[] b) { 
        String stmp=""; 
        StringBuilder sb = new StringBuilder(""); 
        for (int n = 0; n < b.length; n++) { 
            // Masking with 0xFF turns a negative byte into 0-255 before conversion. One-digit
            // values are zero-padded, so {0x0A, 0xFF} becomes "0A:FF".
            stmp = Integer.toHexString(b[n] & 0xFF); 
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp); 
            if (n+1 < b.length) 
                sb.append(":"); 
        } 
        return sb.toString().toUpperCase().trim(); 
    } 
  
    /**
     * 获得应用包名
     * @param context 安卓应用上下文
     * @return 字符串形式的包名
     */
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
