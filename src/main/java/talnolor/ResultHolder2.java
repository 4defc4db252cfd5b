package talnolor;

/**
 * Implements SqlDatabase with nothing beyond the callback holder field.
 */
public final class ResultHolder2 implements SqlDatabase {
    public AboDatabase.CallbackHolder callbackHolder;
}
