/*
 * A checked exception that carries only a message, so every caller must catch or declare it.
 */
package cn.org.obsavio.sdk.init;

/**
 * 未授权时解码抛出的异常
 */
public class AuthException extends Exception {

	public AuthException(String message) {
		super(message);
	}
}
