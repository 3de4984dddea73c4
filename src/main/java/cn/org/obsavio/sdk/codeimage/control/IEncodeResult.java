/*
 * Callback through which EncodeAsync and ContentUpdateAsync report their outcome as a
 * GenerateResultInfo.
 */
package cn.org.obsavio.sdk.codeimage.control;

import cn.org.obsavio.sdk.codeimage.model.GenerateResultInfo;

public interface IEncodeResult {

	/**
	 * 功能：回调函数,生成二维码返回数据
	 * 
	 * @param message
	 */
	void onEncodeResult(GenerateResultInfo message);
}
