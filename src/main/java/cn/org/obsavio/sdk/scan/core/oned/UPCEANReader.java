package cn.org.obsavio.sdk.scan.core.oned;

/**
 * The UPC/EAN guard pattern, which ZXing keeps package-private.
 */
abstract class UPCEANReader {

    /** Start and end guard: bar, space, bar, one module each. */
    static final int[] START_END_PATTERN = {1, 1, 1};
}
