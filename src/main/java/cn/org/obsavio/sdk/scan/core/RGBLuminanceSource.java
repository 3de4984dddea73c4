/*
 * Turns an Android bitmap into grey levels by copying all of its ARGB pixels into one array for
 * ZXing's RGB source.
 */
package cn.org.obsavio.sdk.scan.core;

import android.graphics.Bitmap;

/**
 * Grey levels of an Android bitmap.
 */
public final class RGBLuminanceSource extends LuminanceSource {

    public RGBLuminanceSource(Bitmap bitmap) {
        super(fromBitmap(bitmap));
    }

    private static com.google.zxing.LuminanceSource fromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the width, so row y starts at pixels[y * width]; a 100 by 50 bitmap
        // fills 5000 ints.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }
}
