/*
 * Package-private contract that pairs an encoding mode number with an encode step on
 * EncoderContext.
 */
package cn.org.obsavio.sdk.scan.core.datamatrix.encoder;

interface Encoder {

    int getEncodingMode();

    void encode(EncoderContext context);
}
