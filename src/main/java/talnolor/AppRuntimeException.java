/*
 * Unchecked Android runtime exception that carries only a message, which goes straight to its
 * parent.
 */
package talnolor;

import android.util.AndroidRuntimeException;

public final class AppRuntimeException
        extends AndroidRuntimeException {

    public AppRuntimeException(String message) {
        super(message);
    }

}
