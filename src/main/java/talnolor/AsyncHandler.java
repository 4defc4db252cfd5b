package talnolor;

import android.annotation.SuppressLint;

/**
 * Handler that delivers items of type I.
 */
public abstract class AsyncHandler<I> {

    /**
     * Delivers an item.
     *
     * @param item an item to deliver
     */
    public abstract void deliver(@SuppressLint("UnknownNullness") I item, ItemCursor cursor);

    /**
     * Resets this handler.
     */
    public abstract void reset();
}
