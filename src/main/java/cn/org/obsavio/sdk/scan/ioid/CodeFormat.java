package cn.org.obsavio.sdk.scan.ioid;

/**
 * Classifies decoded content, separate from the symbology requested through CodeParm.
 */
public enum CodeFormat {
	/**
	 * 二维码，电子曲码ioid码
	 * */
	IOID_CODE,
	/**
	 * 数字码
	 * */
	NUM_CODE,
	/**
	 * 其他
	 * */
	OTHER;
}
