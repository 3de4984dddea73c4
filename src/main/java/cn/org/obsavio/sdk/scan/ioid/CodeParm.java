package cn.org.obsavio.sdk.scan.ioid;

/**  
 * 
 * 描述:输入参数码   datamatrix / qrcode / barcode
 */
public enum CodeParm {
	/**
	 * datamatrix
	 * */
	DATAMATRIX,
	/**
	 * qrcode
	 * */
	QRCODE,
	/**
	 * barcode
	 * */
	BARCODE;
}
