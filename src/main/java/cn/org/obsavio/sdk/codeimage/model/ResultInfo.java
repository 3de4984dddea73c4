/*
 * Holds a server reply's numeric result and its text through plain getters and setters.
 * GenerateResultInfo extends it with image bytes.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 应答结果：结果码与结果信息
 */
public class ResultInfo {
	private int result;
	private String resultInfo;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getResultInfo() {
		return resultInfo;
	}

	public void setResultInfo(String resultInfo) {
		this.resultInfo = resultInfo;
	}
}
