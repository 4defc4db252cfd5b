package talnolor;

/**
 * Receives the navigator of the running navigation service (NavigationManagerProvider) for a
 * screen; [kind] 9 hands it to a NavigationDetailsScreen, whose route then follows the navigator's.
 */
public class NavigationManagerCallback implements NavigationCallback {

    public final Object target;
    public final int kind;

    public NavigationManagerCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onNavigatorConnected(BaseNavigator navigator) {
        if (kind == 9) {
            NavigationDetailsScreen screen = (NavigationDetailsScreen) target;
            screen.navigator = navigator;
            screen.getMapContent().navigator = navigator;
            // As with a navigator known from the start (setupObservers): its route replaces the
            // screen's connection, the old one leaving the view model first.
            Connection navigationConnection = navigator.routeData;
            if (navigationConnection != null) {
                screen.getViewModel().removeConnection(screen.connection);
                screen.connection = navigationConnection;
                screen.getViewModel().addConnection(screen.connection);
            }
            screen.observeSelection();
        }
    }
}
