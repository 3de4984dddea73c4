package cn.org.obsavio.sdk.scan.core.datamatrix.encoder;

/**
 * The state an Encoder writes through. ZXing keeps its own package-private; the SDK encodes
 * DataMatrix through MultiFormatWriter, so nothing here is called.
 */
final class EncoderContext {
}
