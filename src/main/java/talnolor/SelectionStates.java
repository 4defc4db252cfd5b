/*
 * Holds four shared marker objects naming selection outcomes, plus one shared SelectCounter
 * instance.
 */
package talnolor;

public final class SelectionStates {
    public static final Object notSelected = new Marker("NOT_SELECTED");
    public static final Object alreadySelected = new Marker("ALREADY_SELECTED");
    public static final Object undecided = new Marker("UNDECIDED");
    public static final Object resumed = new Marker("RESUMED");
    public static final SelectCounter idleQueue = new SelectCounter();
}
