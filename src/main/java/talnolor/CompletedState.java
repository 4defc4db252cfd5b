/*
 * Records a completion cause together with a handled flag. The flag is kept as a volatile int so
 * that handledUpdater can change it atomically, and isHandled treats any non-zero value as
 * handled.
 */
package talnolor;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class CompletedState {
    public final Throwable cause;

    private volatile int _handled;

    /**
     * The updater finds the field by the name "_handled", so renaming that field makes class
     * initialisation fail.
     */
    public static final AtomicIntegerFieldUpdater handledUpdater
            = AtomicIntegerFieldUpdater.newUpdater( CompletedState.class, "_handled" );

    public CompletedState( Throwable cause, boolean handled )
    {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    public final boolean isHandled()
    {
        return _handled != 0;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + this.cause + "]";
    }

    public CompletedState( Throwable cause, boolean handled, int defaultsMask )
    {
        // bit 1 of the mask selects the default value (false) for handled
        boolean handledOrDefault = (defaultsMask & 2) != 0 ? false : handled;
        // For example, a mask of 2 gives handled false even when true is passed, while a mask of 0
        // keeps the passed value.
        this.cause = cause;
        this._handled = handledOrDefault ? 1 : 0;
    }
}
