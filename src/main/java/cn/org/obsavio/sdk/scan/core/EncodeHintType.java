package cn.org.obsavio.sdk.scan.core;

/**
 * Hints for the writers, passed on to ZXing's hints of the same names.
 */
public enum EncodeHintType {
    /** The character set of the text, a String. */
    CHARACTER_SET,
    /** The QR error correction level, an ErrorCorrectionLevel. */
    ERROR_CORRECTION,
    /** The quiet zone, in modules, an Integer. */
    MARGIN
}
