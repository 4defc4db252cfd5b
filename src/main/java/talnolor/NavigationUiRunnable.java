package talnolor;

/**
 * Tells a navigator's observers of a change of the navigation, on the UI thread: [kind] 0 its
 * stop (BaseNavigator.stopNavigation), 1 its resumption (BaseNavigator.resumeNavigation).
 * NavigationEvent has no stop of its own: a stop reaches the observers as END_OF_TRIP, which ends
 * the navigation's views and service as well.
 */
public class NavigationUiRunnable implements Runnable {

    public final BaseNavigator navigator;
    public final int kind;

    public NavigationUiRunnable(BaseNavigator navigator, int kind) {
        this.navigator = navigator;
        this.kind = kind;
    }

    @Override
    public void run() {
        NavigationEvent event = kind == 0 ? NavigationEvent.END_OF_TRIP : NavigationEvent.NAVIGATION_STARTED;
        synchronized (navigator.observers) {
            for (ResultHandler observer : navigator.observers) {
                observer.handle(event);
            }
        }
    }
}
