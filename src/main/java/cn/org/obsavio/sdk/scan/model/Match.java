/*
 * Plain holder pairing a barcode's value string with an integer type code, each assigned through
 * its setter.
 */
package cn.org.obsavio.sdk.scan.model;

public class Match {
	
    private String match; //条码数值
    private int cmd; //条码类型

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

 
}
