package talnolor;

/**
 * Listener that returns the given insets unchanged.
 */
public final class NoOpInsetsListener implements InsetsListener {

    /**
     * The listener has no state, so one shared instance serves every caller.
     */
    public static final NoOpInsetsListener INSTANCE = new NoOpInsetsListener();

    @Override
    public final ViewInsets onApplyInsets(ViewInsets insets) {
        return insets;
    }
}
