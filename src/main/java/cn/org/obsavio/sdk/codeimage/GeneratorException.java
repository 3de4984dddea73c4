/*
 * Checked exception carrying only a message, declared by GeneratorSource.getText when it cannot
 * supply text.
 */
package cn.org.obsavio.sdk.codeimage;

/**
 * 二维码生成异常类
 */
public class GeneratorException extends Exception {

	public GeneratorException(String message) {
		super(message);
	}

}
