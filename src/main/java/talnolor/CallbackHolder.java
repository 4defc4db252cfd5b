/*
 * Wraps one callback so it can be passed around as a holder.
 */
package talnolor;

/**
 * Holds a callback.
 */
public final class CallbackHolder extends HolderBase {

    public final CallbackOwner.Callback callback;

    public CallbackHolder(CallbackOwner.Callback callback) {
        this.callback = callback;
    }

}
