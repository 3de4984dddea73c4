package cn.org.obsavio.sdk.scan.core.qrcode.decoder;

/**
 * QR error correction levels, from about 7% (L) to 30% (H) of the codewords.
 */
public enum ErrorCorrectionLevel {
    /**
     * Names must match ZXing's levels, because MultiFormatWriter passes them on by name.
     */
    L,
    M,
    Q,
    H
}
