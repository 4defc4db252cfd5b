package talnolor;

/**
 * What happens during a navigation along a connection; the navigator passes each event to its
 * observers (see BaseNavigator.notifyEvent). Listeners tell events apart also by their position:
 * 0 is the start of the navigation, 3 its end.
 */
public enum NavigationEvent {
    NAVIGATION_STARTED,
    TRIP_START,
    AT_SECTION_END,
    END_OF_TRIP
}
