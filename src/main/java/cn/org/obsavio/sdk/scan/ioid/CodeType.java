package cn.org.obsavio.sdk.scan.ioid;

/**
 * 描述:IOID 编码类型. CodeResult only carries it; no type is named by the code yet.
 */
public enum CodeType {
}
