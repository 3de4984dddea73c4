package cn.org.obsavio.sdk.codeimage;

/**
 * 
 * 参数获取接口<br>
 * 
 * 实现此接口的类，能够将存储的参数传递到生成类中
 * 
 * 
 */
public interface GeneratorSource {
	/**
	 * 获取字符串返回通过GeneratorSource返回数据，后续通过转编码生成二维码图片数据
	 */
	public String getText() throws GeneratorException;
}
