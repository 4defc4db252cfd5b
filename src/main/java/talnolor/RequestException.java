/*
 * Checked exception carrying a LoadError; its message reads code (detail): message, and the second
 * constructor builds the LoadError from a code and a custom message.
 */
package talnolor;

public class RequestException extends Exception {

    public final LoadError error;

    public RequestException(LoadError error) {
        super(String.format("%s (%s): %s", error.getErrorCode(), error.getDetail(), error.getMessage()));
        this.error = error;
    }

    public RequestException(LoadError.RequestErrorCode errorCode, String customErrorMessage) {
        this(new LoadError(errorCode, customErrorMessage));
    }
}
