/*
 * Prepares the text filter's word list. It installs the list into the app files directory when the
 * file is missing. When isUpdate is 0 it also starts a background request for a newer list,
 * sending the version saved under ThesaurusVersion in the SafetyDetection preferences.
 */
package cn.org.obsavio.sdk.init;

import android.content.Context;
import android.content.SharedPreferences;

import cn.org.obsavio.sdk.codeimage.control.ContentUpdateAsync;
import cn.org.obsavio.sdk.codeimage.control.IEncodeResult;
import cn.org.obsavio.sdk.codeimage.control.TextFilter;
import cn.org.obsavio.sdk.codeimage.model.ContentUpdateRequest;
import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;

import java.io.File;

class SDKUtils {
	public static void init(Context context,int isUpdate) {
		// 本地词库不存在时安装
		File file = new File(context.getFilesDir(), TextFilter.FILE_NAME);
		if (!file.exists()) {
			TextFilter.installThesaurus(context);
		}

		// 按本地词库版本请求更新
		if (isUpdate == 0) {
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("SafetyDetection",
							Context.MODE_PRIVATE);
			// A version of 0 is sent when none has been saved yet.
			long mSavedVersion = sharedPreferences.getLong(
					"ThesaurusVersion", 0);
			ContentUpdateRequest contentUpdateRequest = new ContentUpdateRequest();
			contentUpdateRequest.setThesaurusVersion(mSavedVersion);
			ContentUpdateAsync contentUpdateAsync = new ContentUpdateAsync(
					context);
			contentUpdateAsync.execute(contentUpdateRequest);
			// The listener is empty, so init returns at once and never reports the update result.
			contentUpdateAsync.setiEncodeResult(new IEncodeResult() {

				@Override
				public void onEncodeResult(GenerateResultInfo generateResultInfo) {
				}
			});
		}
	}
}
