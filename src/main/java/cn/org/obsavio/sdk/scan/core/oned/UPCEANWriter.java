/*
 * Abstract one-dimensional writer whose default margin equals the length of
 * UPCEANReader.START_END_PATTERN.
 */
package cn.org.obsavio.sdk.scan.core.oned;

import com.google.zxing.oned.OneDimensionalCodeWriter;

public abstract class UPCEANWriter extends OneDimensionalCodeWriter {
    @Override
    public int getDefaultMargin() {
        return UPCEANReader.START_END_PATTERN.length;
    }
}
