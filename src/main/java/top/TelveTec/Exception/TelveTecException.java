/*
 * Checked exception type for this project; each constructor passes its arguments unchanged to the
 * matching Exception constructor, so callers must declare or catch it.
 */
package top.TelveTec.Exception;

public class TelveTecException extends Exception{
    public TelveTecException(String message) {
        super(message);
    }

    public TelveTecException(String message, Throwable cause) {
        super(message, cause);
    }

    public TelveTecException(Throwable cause) {
        super(cause);
    }

    public TelveTecException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
