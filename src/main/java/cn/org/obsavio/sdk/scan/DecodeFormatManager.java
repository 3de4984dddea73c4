/*
 * Groups barcode formats into fixed sets, one per reading mode. Callers such as the scan screen
 * merge these sets into one format hint for the reader. unmodifiableSet makes any attempt to add
 * or remove through these fields throw UnsupportedOperationException.
 */
package cn.org.obsavio.sdk.scan;

import cn.org.obsavio.sdk.scan.core.BarcodeFormat;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The formats of each reading mode.
 */
public final class DecodeFormatManager {

    /** 一维码 */
    public static final Set<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    /** 二维码 */
    public static final Set<BarcodeFormat> QR_CODE_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));
    /** DM码 */
    public static final Set<BarcodeFormat> DATA_MATRIX_FORMATS =
            Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.DATA_MATRIX));

    /**
     * The constructor is private because the class only holds constants and is never created.
     */
    private DecodeFormatManager() {
    }
}
