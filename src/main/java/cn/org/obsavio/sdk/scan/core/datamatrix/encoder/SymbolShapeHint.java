package cn.org.obsavio.sdk.scan.core.datamatrix.encoder;

/**
 * Enumeration for DataMatrix symbol shape hint. It can be used to force square or rectangular symbols.
 */
public enum SymbolShapeHint {
    /**
     * FORCE_NONE leaves the choice between square and rectangular shapes open.
     */
    FORCE_NONE,
    FORCE_SQUARE,
    FORCE_RECTANGLE
}
