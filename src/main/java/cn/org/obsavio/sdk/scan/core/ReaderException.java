package cn.org.obsavio.sdk.scan.core;

/**
 * A reader could not decode the image.
 */
public class ReaderException extends Exception {

    /**
     * A checked exception, so decode callers must handle it or pass it on.
     */
    public ReaderException(String message) {
        super(message);
    }
}
