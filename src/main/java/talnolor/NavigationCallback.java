package talnolor;

/**
 * Receives the navigator of the running navigation service once a screen is bound to it.
 */
public interface NavigationCallback {
    void onNavigatorConnected(BaseNavigator navigator);
}
