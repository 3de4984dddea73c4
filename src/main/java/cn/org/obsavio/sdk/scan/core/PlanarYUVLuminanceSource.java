/*
 * Wraps ZXing's YUV source so that a camera frame can feed the SDK's binarizer. It also exposes
 * the thumbnail the scan screen draws after a successful read.
 */
package cn.org.obsavio.sdk.scan.core;

/**
 * The Y plane of a camera preview frame, cropped to a rectangle.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

    private final com.google.zxing.PlanarYUVLuminanceSource yuv;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
            int width, int height, boolean reverseHorizontal) {
        this(new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                width, height, reverseHorizontal));
    }

    /**
     * The same object goes to the base class and to the field, so the thumbnail methods can use
     * ZXing's YUV-only calls without a cast.
     */
    private PlanarYUVLuminanceSource(com.google.zxing.PlanarYUVLuminanceSource yuv) {
        super(yuv);
        this.yuv = yuv;
    }

    public int[] renderThumbnail() {
        return yuv.renderThumbnail();
    }

    public int getThumbnailWidth() {
        return yuv.getThumbnailWidth();
    }

    public int getThumbnailHeight() {
        return yuv.getThumbnailHeight();
    }
}
