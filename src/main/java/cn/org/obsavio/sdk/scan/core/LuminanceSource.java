package cn.org.obsavio.sdk.scan.core;

/**
 * Grey levels of an image, held as ZXing's source.
 */
public abstract class LuminanceSource {

    private final com.google.zxing.LuminanceSource source;

    /**
     * Package-private: only subclasses in this package, which build the ZXing source, can create
     * one.
     */
    LuminanceSource(com.google.zxing.LuminanceSource source) {
        this.source = source;
    }

    /** ZXing's source, for the binarizer. */
    public com.google.zxing.LuminanceSource toZXing() {
        return source;
    }

    public int getWidth() {
        return source.getWidth();
    }
}
