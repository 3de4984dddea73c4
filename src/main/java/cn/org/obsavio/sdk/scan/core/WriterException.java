package cn.org.obsavio.sdk.scan.core;

/**
 * A writer could not encode the text.
 */
public final class WriterException extends Exception {

    /**
     * Carries only the message; MultiFormatWriter does not keep ZXing's cause.
     */
    public WriterException(String message) {
        super(message);
    }
}
