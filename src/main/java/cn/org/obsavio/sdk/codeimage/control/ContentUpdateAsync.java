/*
 * Posts a content-update request to the AuthAsync server URL and applies the reply to local
 * sensitive-word storage. On code 10401 it saves ThesaurusVersion and IsLocalFilter in the
 * "SafetyDetection" preferences. It then reads the TextFilter.FILE_NAME file line by line, merges
 * the server's add, replace and delete entries, rewrites the whole file in UTF-8 and reports
 * success. Code 10402 only updates IsLocalFilter. setiEncodeResult must be called before execute,
 * because every outcome except 10402 calls iEncodeResult without a null check.
 */
package cn.org.obsavio.sdk.codeimage.control;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.obsavio.sdk.auth.control.AuthAsync;
import cn.org.obsavio.sdk.codeimage.model.ContentUpdateRequest;
import cn.org.obsavio.sdk.codeimage.model.ContentUpdateResult;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;
import cn.org.obsavio.sdk.codeimage.model.Message;
import cn.org.obsavio.sdk.codeimage.model.MsgType;
import cn.org.obsavio.sdk.codeimage.model.SensitiveWordsInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ContentUpdateAsync extends MyAsyncTask {

	private String URL = AuthAsync.URL;
	private Context context;
	private IEncodeResult iEncodeResult;// 生成结果接口

	public ContentUpdateAsync(Context context) {
		this.context = context;
	}
	public void setiEncodeResult(IEncodeResult iEncodeResult) {
		this.iEncodeResult = iEncodeResult;
	}
	@Override
	protected Object doInBackground(Object... params) {
		ContentUpdateRequest request = (ContentUpdateRequest) params[0];
		String json = JsonUtils.toJSON(request);
		// The message type value marks this as a content update; the request itself travels as
		// JSON text inside the message.
		Message message = new Message(MsgType.Type.ContentUpdate.getValue(), true,json);
		String result = HttpUtils.postCommit(URL, message);
		return result;
	}

	@Override
	protected void onPostExecute(Object res) {
		GenerateResultInfo generateResultInfo = new GenerateResultInfo();
		String results = (String) res;
		Message message = JsonUtils.jsonToMessage(results);
		// A blank or unparsable reply arrives here as null and is reported with empty info and no
		// result set.
		if (message == null) {
			generateResultInfo.setResultInfo("");
			iEncodeResult.onEncodeResult(generateResultInfo);
			return;
		}
		String content = JsonUtils.getMessageContent(message);
		ContentUpdateResult contentUpdateResult = (ContentUpdateResult) JsonUtils.fromJSON(content,ContentUpdateResult.class);
		if (contentUpdateResult == null) {
			generateResultInfo.setResultInfo("");
			iEncodeResult.onEncodeResult(generateResultInfo);
			return;
		}
		int result = contentUpdateResult.getResult();
		String resultinfo = contentUpdateResult.getResultInfo();
		if (result == 10401) {// 返回码10401
			SharedPreferences preferences = context.getSharedPreferences("SafetyDetection", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
			editor.putLong("ThesaurusVersion",contentUpdateResult.getThesaurusVersion());
			editor.putBoolean("IsLocalFilter",contentUpdateResult.getIsLocalFilter());
			// commit writes synchronously. The clear that follows only marks pending removals in
			// this editor, which is never committed again, so the saved values stay.
			editor.commit();
			editor.clear();
			File file = new File(context.getFilesDir(),TextFilter.FILE_NAME);
			List<String> listStr = new ArrayList<String>();
			
			// A missing file starts from an empty list, so every entry that is not a delete gets
			// appended.
			if(file.exists()){
				BufferedReader br = null;
				try {
					String line = "";
					br = new BufferedReader(new FileReader(file));
					while ((line = br.readLine()) != null) {
						listStr.add(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}finally{
					try {
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}				
			}
			
			List<SensitiveWordsInfo> lists = contentUpdateResult.getSensitiveWordsInfos();
			if(lists != null){
				for(int i=0;i<lists.size();i++){
					SensitiveWordsInfo info =lists.get(i);
					if(info != null){
						int type = info.getOperateType();
						// Operate type 0 adds content if it is absent. Type 1 replaces a matching
						// line with toContent, or adds content if nothing matched. Type 2 deletes
						// matches and never adds. Example: lines [a, b] with type 1 a->c give [c,
						// b]; type 0 d then gives [c, b, d].
						boolean isAdd = type != 2;
						for(int j=0;j<listStr.size();j++){
							if(type == 0 && listStr.get(j).equals(info.getContent())){
								isAdd = false;
							}else if(type == 1 && listStr.get(j).equals(info.getContent())){
								listStr.set(j, info.getToContent());
								isAdd = false;
							}else if(type == 2 && listStr.get(j).equals(info.getContent())){
								listStr.remove(j);
								isAdd = false;
							}
						}
						if(isAdd){
							listStr.add(info.getContent());
						}
						
					}
				}
			}
			OutputStreamWriter outWriter = null;
			// Every line, the last included, is followed by a newline, and the file is overwritten
			// rather than appended (append flag false).
			StringBuffer strBuf = new StringBuffer();///替换之后的文本
			for(int i=0;i<listStr.size();i++){
				strBuf.append(listStr.get(i)+"\n");
			}
			try {
				outWriter = new OutputStreamWriter(new FileOutputStream(file,false),
						"UTF-8");
				outWriter.write(strBuf.toString());
				outWriter.flush();
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					outWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			
			generateResultInfo.setResult(1);
			generateResultInfo.setResultInfo(resultinfo);
			iEncodeResult.onEncodeResult(generateResultInfo);

		} else if (result == 10402) {
			SharedPreferences preferences = context.getSharedPreferences(
					"SafetyDetection", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
			editor.putBoolean("IsLocalFilter",
					contentUpdateResult.getIsLocalFilter());
			editor.commit();
			editor.clear();
			

		}  else if (result == -10401 || result < 0) {
			generateResultInfo.setResultInfo(resultinfo);
			iEncodeResult.onEncodeResult(generateResultInfo);
		}else {
			generateResultInfo.setResultInfo("生成失败");
			iEncodeResult.onEncodeResult(generateResultInfo);
		}
		// Passes the numeric result code to the base class.
		super.onPostExecute(result);
	}

}
