/*
 * Contract for reading several barcodes from one BinaryBitmap and returning them all as an array.
 * The second form also takes decode hints, and both forms throw NotFoundException.
 */
package cn.org.obsavio.sdk.scan.core.multi;

import cn.org.obsavio.sdk.scan.core.BinaryBitmap;
import cn.org.obsavio.sdk.scan.core.DecodeHintType;
import cn.org.obsavio.sdk.scan.core.NotFoundException;
import cn.org.obsavio.sdk.scan.core.Result;

import java.util.Map;

public interface MultipleBarcodeReader {

    Result[] decodeMultiple(BinaryBitmap image) throws NotFoundException;

    Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException;

}
