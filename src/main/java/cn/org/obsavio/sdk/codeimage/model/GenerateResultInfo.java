/*
 * Adds the generated image's bytes to the result code and message inherited from ResultInfo.
 */
package cn.org.obsavio.sdk.codeimage.model;

/*
 * 码图生成结果，附图片字节
 */
public class GenerateResultInfo extends ResultInfo {
	private byte[] imgByte;

	public byte[] getImgByte() {
		return imgByte;
	}

	public void setImgByte(byte[] imgByte) {
		this.imgByte = imgByte;
	}
}
