/*
 * Four compaction modes: AUTO, TEXT, BYTE and NUMERIC.
 */
package cn.org.obsavio.sdk.scan.core.pdf417.encoder;

public enum Compaction {

    AUTO,
    TEXT,
    BYTE,
    NUMERIC
}
