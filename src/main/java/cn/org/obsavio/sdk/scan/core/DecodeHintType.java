package cn.org.obsavio.sdk.scan.core;

/**
 * Hints for the readers, passed on to ZXing's hints of the same names.
 */
public enum DecodeHintType {
    /** The character set of the code's text, a String. */
    CHARACTER_SET,
    /** The formats to look for, a Collection of BarcodeFormat. */
    POSSIBLE_FORMATS
}
