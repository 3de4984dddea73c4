/*
 * Describes one scan or code-generation event for upload: the content, the kind of event, and the
 * code format. Utils.setBehaviorRecordInfo fills in the key, package name, IP and time.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 行为记录：recordType 0 扫码，1 生码；codeFormat 为 Utils.codeFormats 的下标
 */
public class BehaviorRecordInfo {
	private String content;
	private int recordType;
	/**
	 * For example, 1 stands for QR_CODE and 6 for HX_CODE in that table.
	 */
	private int codeFormat;
	private int isHaveWords;
	private String key;
	private String packageName;
	private String ip;
	/**
	 * Kept as text, as DateUtils.getCurrentTime returns it through Utils.
	 */
	private String recordTime;

	public void setContent(String content) {
		this.content = content;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setCodeFormat(int codeFormat) {
		this.codeFormat = codeFormat;
	}

	public void setIsHaveWords(int isHaveWords) {
		this.isHaveWords = isHaveWords;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
}
