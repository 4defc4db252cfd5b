package talnolor;

/**
 * A navigation observer (see ResultHandler) that is also told of navigation errors.
 */
public interface NavigationErrorListener extends ResultHandler {

    /** The navigation failed; errorMessageId is the string resource of the message. */
    default void onNavigationError(int errorCode, int errorMessageId) {
    }
}
