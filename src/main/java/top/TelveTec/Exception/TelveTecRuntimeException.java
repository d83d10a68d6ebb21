/*
 * Each constructor hands its arguments unchanged to the matching RuntimeException constructor.
 */
package top.TelveTec.Exception;

/**
 * Unchecked counterpart of TelveTecException, usable where a checked exception cannot be
 * declared.
 */
public class TelveTecRuntimeException extends RuntimeException{
    public TelveTecRuntimeException(String message) {
        super(message);
    }

    public TelveTecRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public TelveTecRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for both flags skips recording suppressed exceptions and filling in a stack
     * trace, making the exception cheaper to create.
     */
    public TelveTecRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
