package cn.org.obsavio.sdk.scan.core;

import cn.org.obsavio.sdk.scan.core.common.HybridBinarizer;

/**
 * A black and white image, as ZXing's readers take it.
 */
public final class BinaryBitmap {

    private final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(HybridBinarizer binarizer) {
        bitmap = new com.google.zxing.BinaryBitmap(binarizer.toZXing());
    }

    com.google.zxing.BinaryBitmap toZXing() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * The whole image, row after row, one byte a pixel: 1 for black, 0 for white.
     */
    public byte[] getRow() throws NotFoundException {
        com.google.zxing.common.BitMatrix matrix;
        try {
            // A binarizer failure becomes the SDK's NotFoundException, so callers never see
            // ZXing's.
            matrix = bitmap.getBlackMatrix();
        } catch (com.google.zxing.NotFoundException e) {
            throw new NotFoundException("no black matrix");
        }
        int width = getWidth();
        // One byte per pixel: a 640x480 image gives 307200 bytes.
        byte[] row = new byte[width * getHeight()];
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) sits at y * width + x.
                row[y * width + x] = (byte) (matrix.get(x, y) ? 1 : 0);
            }
        }
        return row;
    }
}
