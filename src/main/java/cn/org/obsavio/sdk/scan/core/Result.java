/*
 * Holds one decode result in the SDK's own types. fromZXing builds it from ZXing's result by
 * copying the corner points and mapping the format by name.
 */
package cn.org.obsavio.sdk.scan.core;

/**
 * A decoded code: its text, raw bytes, corner points and format.
 */
public final class Result {

    private final String text;
    private final byte[] rawBytes;
    private final ResultPoint[] resultPoints;
    private final BarcodeFormat format;

    public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    /**
     * A null point array stays null, and a null entry stays null at the same index, so the copy
     * keeps ZXing's length.
     */
    static Result fromZXing(com.google.zxing.Result result) {
        com.google.zxing.ResultPoint[] points = result.getResultPoints();
        ResultPoint[] converted = null;
        if (points != null) {
            converted = new ResultPoint[points.length];
            for (int i = 0; i < points.length; i++) {
                if (points[i] != null) {
                    converted[i] = new ResultPoint(points[i].getX(), points[i].getY());
                }
            }
        }
        // A format name that the SDK enum lacks would make valueOf throw IllegalArgumentException.
        return new Result(result.getText(), result.getRawBytes(), converted,
                BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }
}
