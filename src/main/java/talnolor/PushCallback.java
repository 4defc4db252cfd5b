package talnolor;

/**
 * Tells the caller of a push task (subscribe, unsubscribe, pause, sync) how it goes. Each step
 * has a default that does nothing, so a listener overrides only what it needs. The names
 * onStarted, onFailure, onCanceled and onCancelled are other names of onStart, onError and
 * onCancel used by some listeners and pass on to those.
 */
public interface PushCallback {

    /** The task started. */
    default void onStart() {
    }

    default void onStarted() {
        onStart();
    }

    /** The task succeeded. */
    default void onSuccess() {
    }

    /** The task failed; message is the text for the user. */
    default void onError(CharSequence message) {
    }

    default void onFailure(CharSequence message) {
        onError(message);
    }

    /** A text to show while the task goes on. */
    default void onMessage(CharSequence message) {
    }

    default void showMessage(CharSequence message) {
        onMessage(message);
    }

    /** The task ended, successful or not. */
    default void onFinished() {
    }

    /** The task was cancelled. */
    default void onCancel() {
    }

    default void onCanceled() {
        onCancel();
    }

    default void onCancelled() {
        onCancel();
    }
}
