package cn.org.obsavio.sdk.scan.core;

/**
 * A point of interest in an image, such as a corner of a code.
 */
public class ResultPoint {

    private final float x;
    private final float y;

    /**
     * Pixel coordinates in the decoded image.
     */
    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
