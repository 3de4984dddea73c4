/*
 * Parameters for a code image request: which kind of code, the text to encode, the image size in
 * pixels, and the character set of the text.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 码图生成请求：generateType 0 GM码，1 远见码，2 汉信码
 */
public class GenerateRequest {
	/**
	 * Stored without any range check, so values other than 0, 1 and 2 are kept as given.
	 */
	private int generateType;
	private String generateContent;
	private int imageWidth;
	private int imageHeight;
	private String characterSet;

	public void setGenerateType(int generateType) {
		this.generateType = generateType;
	}

	public void setGenerateContent(String generateContent) {
		this.generateContent = generateContent;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}
}
