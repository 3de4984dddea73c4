package cn.org.obsavio.sdk.scan.core.common;

import cn.org.obsavio.sdk.scan.core.LuminanceSource;

/**
 * Turns grey levels into black and white by ZXing's local thresholds.
 */
public final class HybridBinarizer {

    private final com.google.zxing.common.HybridBinarizer binarizer;

    public HybridBinarizer(LuminanceSource source) {
        // ZXing falls back to a global threshold for images under 40 pixels on a side.
        binarizer = new com.google.zxing.common.HybridBinarizer(source.toZXing());
    }

    /** ZXing's binarizer, for the readers of the core package. */
    public com.google.zxing.Binarizer toZXing() {
        return binarizer;
    }
}
