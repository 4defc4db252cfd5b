package talnolor;

/**
 * A callback receiving a string argument.
 */
public interface StringCallback {
    /**
     * Handle the string.
     *
     * @param value The string
     */
    void handle(String value);
}
