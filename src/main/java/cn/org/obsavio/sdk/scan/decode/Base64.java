package cn.org.obsavio.sdk.scan.decode;

/**
 * The same Base64 as the server messages', under the name the code-image classes use.
 */
public class Base64 extends cn.org.obsavio.sdk.codeimage.control.Base64 {
}
