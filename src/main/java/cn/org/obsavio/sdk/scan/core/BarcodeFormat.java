package cn.org.obsavio.sdk.scan.core;

/**
 * The formats ZXing reads and writes, under the same names, and the SDK's own codes, which only
 * its native readers and the server know.
 */
public enum BarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION,
    /** 龙贝码 */
    LONGBEI,
    /** GM码 */
    GM,
    /** 远见码 */
    SHIELD,
    /** 汉信码 */
    HX_CODE;

    /** ZXing's format of the same name; null for the SDK's own codes. */
    com.google.zxing.BarcodeFormat toZXing() {
        // Matching is by enum name, so renaming a constant here cuts it off from ZXing.
        try {
            return com.google.zxing.BarcodeFormat.valueOf(name());
        } catch (IllegalArgumentException e) {
            // LONGBEI, GM, SHIELD and HX_CODE have no ZXing name and end up here.
            return null;
        }
    }
}
