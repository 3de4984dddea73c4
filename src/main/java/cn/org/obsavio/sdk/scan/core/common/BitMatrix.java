/*
 * A read-only view of ZXing's module matrix, so code outside the core package can size and draw a
 * written code without ZXing types. get takes the column x first, then the row y.
 */
package cn.org.obsavio.sdk.scan.core.common;

/**
 * The modules of an encoded code: true for black.
 */
public final class BitMatrix {

    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
