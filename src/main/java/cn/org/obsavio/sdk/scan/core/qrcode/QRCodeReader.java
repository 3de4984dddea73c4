/*
 * Reads QR codes only: it copies the caller's hints, forces the format list to QR_CODE, and passes
 * the work to the SDK's MultiFormatReader.
 */
package cn.org.obsavio.sdk.scan.core.qrcode;

import cn.org.obsavio.sdk.scan.core.BarcodeFormat;
import cn.org.obsavio.sdk.scan.core.BinaryBitmap;
import cn.org.obsavio.sdk.scan.core.DecodeHintType;
import cn.org.obsavio.sdk.scan.core.MultiFormatReader;
import cn.org.obsavio.sdk.scan.core.ReaderException;
import cn.org.obsavio.sdk.scan.core.Result;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads QR codes only.
 */
public class QRCodeReader {

    private final MultiFormatReader reader = new MultiFormatReader();

    public Result decode(BinaryBitmap image, Map<DecodeHintType, Object> hints) throws ReaderException {
        // Working on a copy leaves the caller's map unchanged.
        Map<DecodeHintType, Object> qrHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (hints != null) {
            qrHints.putAll(hints);
        }
        // Put after putAll, so it overrides any POSSIBLE_FORMATS the caller gave.
        qrHints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        // Hints are set again on every call, so one reader can serve calls with different
        // character sets.
        reader.setHints(qrHints);
        return reader.decodeWithState(image);
    }

    public void reset() {
        reader.reset();
    }
}
