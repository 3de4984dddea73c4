package cn.org.obsavio.sdk.scan.core;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads the formats named in its hints with ZXing's MultiFormatReader.
 */
public final class MultiFormatReader {

    private final com.google.zxing.MultiFormatReader reader = new com.google.zxing.MultiFormatReader();

    public void setHints(Map<DecodeHintType, ?> hints) {
        reader.setHints(toZXing(hints));
    }

    public Result decodeWithState(BinaryBitmap image) throws NotFoundException {
        try {
            return Result.fromZXing(reader.decodeWithState(image.toZXing()));
        } catch (com.google.zxing.NotFoundException e) {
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
        if (hints == null) {
            return converted;
        }
        if (hints.containsKey(DecodeHintType.CHARACTER_SET)) {
            converted.put(com.google.zxing.DecodeHintType.CHARACTER_SET, hints.get(DecodeHintType.CHARACTER_SET));
        }
        Object formats = hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (formats != null) {
            Collection<com.google.zxing.BarcodeFormat> possible = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
            for (Object format : (Collection<?>) formats) {
                com.google.zxing.BarcodeFormat zxingFormat = ((BarcodeFormat) format).toZXing();
                if (zxingFormat != null) {
                    possible.add(zxingFormat);
                }
            }
            converted.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, possible);
        }
        return converted;
    }
}
