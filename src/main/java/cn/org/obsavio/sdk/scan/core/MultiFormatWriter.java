package cn.org.obsavio.sdk.scan.core;

import cn.org.obsavio.sdk.scan.core.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Writes a code of the given format with ZXing's MultiFormatWriter.
 */
public final class MultiFormatWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
            Map<EncodeHintType, ?> hints) throws WriterException {
        com.google.zxing.BarcodeFormat zxingFormat = format == null ? null : format.toZXing();
        if (zxingFormat == null) {
            throw new IllegalArgumentException("No encoder available for format " + format);
        }
        Map<com.google.zxing.EncodeHintType, Object> converted =
                new EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
        if (hints != null) {
            for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
                Object value = hint.getValue();
                if (hint.getKey() == EncodeHintType.ERROR_CORRECTION) {
                    value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(value.toString());
                }
                converted.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), value);
            }
        }
        try {
            return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents, zxingFormat,
                    width, height, converted));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
    }
}
