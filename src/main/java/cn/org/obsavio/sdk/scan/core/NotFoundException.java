package cn.org.obsavio.sdk.scan.core;

/**
 * No code was found in the image.
 */
public final class NotFoundException extends ReaderException {

    /**
     * A subclass of ReaderException, so catching ReaderException covers it too.
     */
    public NotFoundException(String message) {
        super(message);
    }
}
