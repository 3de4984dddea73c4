package cn.org.obsavio.sdk.scan.core;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads the formats named in its hints with ZXing's MultiFormatReader. A DataMatrix without ECI
 * has its bytes read in the CHARACTER_SET hint's charset, as ZXing reads a QR code's.
 */
public final class MultiFormatReader {

    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();
    private Object characterSet;

    public void setHints(Map<DecodeHintType, ?> hints) {
        // Kept so decodeWithState can re-read DataMatrix text. Null hints or no CHARACTER_SET
        // leave ZXing's own text as it is.
        characterSet = hints == null ? null : hints.get(DecodeHintType.CHARACTER_SET);
        reader.setHints(toZXing(hints));
    }

    public Result decodeWithState(BinaryBitmap image) throws NotFoundException {
        try {
            com.google.zxing.Result result = reader.decodeWithState(image.toZXing());
            Map<com.google.zxing.ResultMetadataType, Object> metadata = result.getResultMetadata();
            // ]d4 to ]d6: the symbol carries an ECI, which names its own charset
            boolean eci = metadata != null && String.valueOf(
                    metadata.get(com.google.zxing.ResultMetadataType.SYMBOLOGY_IDENTIFIER)).matches("]d[456]");
            // ZXing gives DataMatrix text without ECI as ISO-8859-1. Taking it back to bytes in
            // ISO-8859-1 recovers the symbol's bytes, which are then read in the hinted charset.
            // An unknown charset name makes Charset.forName throw.
            if (characterSet != null && result.getBarcodeFormat() == com.google.zxing.BarcodeFormat.DATA_MATRIX && !eci) {
                result = new com.google.zxing.Result(new String(result.getText().getBytes(StandardCharsets.ISO_8859_1),
                        Charset.forName(characterSet.toString())), result.getRawBytes(), result.getResultPoints(),
                        result.getBarcodeFormat());
            }
            return Result.fromZXing(result);
        } catch (com.google.zxing.NotFoundException e) {
            // ZXing's MultiFormatReader reports every failure as NotFoundException, so this one
            // mapping covers them all.
            throw new NotFoundException("no code found");
        }
    }

    public void reset() {
        reader.reset();
    }

    /** ZXing's hints for ours; the SDK's own formats are left out, ZXing has no reader for them. */
    static Map<com.google.zxing.DecodeHintType, Object> toZXing(Map<DecodeHintType, ?> hints) {
        Map<com.google.zxing.DecodeHintType, Object> converted =
                new EnumMap<com.google.zxing.DecodeHintType, Object>(com.google.zxing.DecodeHintType.class);
        // With no hints the map is empty, so ZXing tries all its readers.
        if (hints == null) {
            return converted;
        }
        if (hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            converted.put(com.google.zxing.DecodeHintType.CHARACTER_SET, hints.get(DecodeHintType.CHARACTER_SET));
        }
        Object formats = hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (formats != null) {
            Collection<com.google.zxing.BarcodeFormat> possible = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
            // Every element must be this package's BarcodeFormat, or the cast throws
            // ClassCastException.
            for (Object format : (Collection<?>) formats) {
                com.google.zxing.BarcodeFormat zxingFormat = ((BarcodeFormat) format).toZXing();
                if (zxingFormat != null) {
                    possible.add(zxingFormat);
                }
            }
            // Asking only for the SDK's own formats leaves this set empty.
            converted.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, possible);
        }
        return converted;
    }
}
