/*
 * Converts the SDK's format and hints into ZXing's, asks a new ZXing writer for the modules, and
 * wraps them in the SDK's BitMatrix. A ZXing WriterException comes back as the SDK's own
 * WriterException, carrying only its message.
 */
package cn.org.obsavio.sdk.scan.core;

import cn.org.obsavio.sdk.scan.core.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Writes a code of the given format with ZXing's MultiFormatWriter. A DataMatrix comes back as
 * the symbol's own modules with the MARGIN hint's quiet zone (in modules) around them: its
 * callers scale each module themselves.
 */
public final class MultiFormatWriter {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        // The same as the five-argument form with no hints, so no margin or character set is
        // passed.
        return encode(contents, format, width, height, null);
    }

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
            Map<EncodeHintType, ?> hints) throws WriterException {
        // A null format, or one of the SDK's own codes such as GM, maps to null and is refused
        // here.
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
                    // ZXing needs its own enum, so the value is converted by name: the SDK's
                    // ErrorCorrectionLevel.H and the string "H" both become ZXing's H.
                    value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(value.toString());
                }
                // Keys are matched by name, so every SDK hint must have a ZXing EncodeHintType of
                // the same name.
                converted.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), value);
            }
        }
        try {
            if (zxingFormat == com.google.zxing.BarcodeFormat.DATA_MATRIX) {
                // A width and height of 0 make ZXing draw the symbol at its smallest size, one
                // pixel per module.
                com.google.zxing.common.BitMatrix symbol = new com.google.zxing.MultiFormatWriter().encode(contents,
                        zxingFormat, 0, 0, converted);
                Object margin = converted.get(com.google.zxing.EncodeHintType.MARGIN);
                // The value may be an Integer or a numeric String. For example, a MARGIN of 2
                // around a 10 by 10 symbol gives 14 by 14, with the symbol starting at (2, 2).
                int quiet = margin == null ? 0 : Integer.parseInt(margin.toString());
                com.google.zxing.common.BitMatrix framed = new com.google.zxing.common.BitMatrix(
                        symbol.getWidth() + 2 * quiet, symbol.getHeight() + 2 * quiet);
                // Only black modules are copied, and the new matrix starts all white; that white
                // border is the quiet zone.
                for (int y = 0; y < symbol.getHeight(); y++) {
                    for (int x = 0; x < symbol.getWidth(); x++) {
                        if (symbol.get(x, y)) {
                            framed.set(x + quiet, y + quiet);
                        }
                    }
                }
                return new BitMatrix(framed);
            }
            // ZXing scales and pads other formats itself to the requested width and height.
            return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents, zxingFormat,
                    width, height, converted));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
    }
}
