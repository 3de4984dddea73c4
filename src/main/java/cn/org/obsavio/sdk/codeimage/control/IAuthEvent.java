/*
 * Callback through which an authorization request hands back its AuthResult.
 */
package cn.org.obsavio.sdk.codeimage.control;

import cn.org.obsavio.sdk.codeimage.model.AuthResult;

public interface IAuthEvent {
	/**
	 * 功能：回调函数,授权返回数据
	 * @param result 授权返回对象
	 */
	void onAuthEvent(AuthResult result);

}
