package cn.org.obsavio.sdk;

/**
 * sdk值类
 * 用于保存一些二维码识别等识别过程中使用的资源值，便于编写
 *
 */
public class Res {
	/*识别结果*/
	public static final String SCAN_RESULT = "result";
	/*识别结果类型*/
	public static final String SCAN_RESULT_TYPE = "result_type";
	/*识别结果类型描述string*/
	public static final String SCAN_RESULT_TYPE_STR = "result_type_str";
	/*识别的当前图片*/
	public static final String SCAN_RESULT_IMAGE = "bmp";
}
