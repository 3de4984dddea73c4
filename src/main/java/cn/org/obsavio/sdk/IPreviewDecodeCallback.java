/*
 * Callback contract delivering a decode Result with its Bundle, or a preview restart.
 */
package cn.org.obsavio.sdk;

import android.os.Bundle;

import cn.org.obsavio.sdk.scan.core.Result;

public interface IPreviewDecodeCallback {
    public void onCallback(Result result, Bundle bundle);
    public void onRestartPreviewCallback();
}
