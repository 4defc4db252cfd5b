/*
 * Cancellation handler whose behaviour is chosen by mode. With mode 0 it cancels a Future without
 * interrupting it, and only when a cause is given; with any other mode it passes the cause to a
 * SingleArgFunction target. invoke forwards to onCancel, so both entry points behave alike.
 */
package talnolor;

import java.util.concurrent.Future;

final class CancellationCallback extends CancellationHandlerBase {

    public final int mode;
    public final Object target;

    public CancellationCallback(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onCancel(Throwable cause) {
        switch (mode) {
            case 0:
                // A null cause leaves the Future untouched.
                if (cause != null) {
                    ((Future) target).cancel(false);
                }
                break;
            // Any mode other than 0 lands here, so target must then be a SingleArgFunction or the
            // cast throws ClassCastException.
            default:
                ((SingleArgFunction) target).invoke(cause);
                break;
        }
    }

    @Override
    public Object invoke(Object cause) {
        switch (mode) {
            case 0:
                onCancel((Throwable) cause);
                return UnitValue.INSTANCE;
            default:
                onCancel((Throwable) cause);
                return UnitValue.INSTANCE;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                return "CancelFutureOnCancel[" + (Future) target + "]";
            default:
                return "InvokeOnCancel[" + DebugText.className((SingleArgFunction) target) + "@" + DebugText.hexAddress(this) + "]";
        }
    }
}
