package talnolor;

/**
 * Told of the events of a navigation (see NavigationEvent).
 */
public interface INavigationListener {
    /** Returns true when the event was handled. */
    boolean onNavigationEvent(NavigationEvent event);
}
