package talnolor;

/**
 * A callback a screen registers; {@link ScreenCallback} extends it for push events.
 */
public interface CallbackEngine {
}
