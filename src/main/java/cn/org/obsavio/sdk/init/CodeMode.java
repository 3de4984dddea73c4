package cn.org.obsavio.sdk.init;

/**
 * 支持的码制
 * 
 */
public enum CodeMode {
	/**
	 * 一维码
	 */
	ONE_D_MODE,
	/**
	 * 二维码
	 */
	QR_CODE_MODE,
	/**
	 * DataMatrix码
	 */
	DATA_MATRIX_MODE,
	/**
	 * 龙贝码
	 */
	LB_MODE,
	/**
	 * 汉信码
	 */
	HX_MODE,
	/**
	 * 国密码
	 */
	GM_MODE

}
