package cn.org.obsavio.sdk.scan.ioid;

import cn.org.obsavio.sdk.init.Utils;

public class InputCode {
	/**   
	 * 识读IOID编码处理
	 * @param ioidCode 输入字串
	 * @return IOID 编码
	 */
	public String Input(String ioidCode ,CodeParm mCodeParm) {
		// Passes the symbology so the same string is interpreted per code type.
		return Utils.InputCode(ioidCode ,mCodeParm);	
	}

}
