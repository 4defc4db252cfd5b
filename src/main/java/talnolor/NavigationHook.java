package talnolor;

/**
 * An extension of a navigator (BaseNavigator.extensions): told when the state of the navigation
 * changes, when it fails, and when a hook of the navigation asks for the user.
 */
public interface NavigationHook {

    enum State {
        NOT_STARTED
    }

    enum ErrorType {
    }

    /** Answers a hook (see onHook). */
    interface Callback {
    }

    default void onStateChanged(State state, String message) {
    }

    default void onNavigationError(ErrorType errorType, String message) {
    }

    default void onHook(Callback callback, String navigationHookId) {
    }
}
