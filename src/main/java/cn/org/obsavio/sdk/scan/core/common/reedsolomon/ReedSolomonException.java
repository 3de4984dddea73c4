/*
 * Checked exception that carries only a message and has no cause constructor.
 */
package cn.org.obsavio.sdk.scan.core.common.reedsolomon;

public final class ReedSolomonException extends Exception {

    public ReedSolomonException(String message) {
        super(message);
    }
}
