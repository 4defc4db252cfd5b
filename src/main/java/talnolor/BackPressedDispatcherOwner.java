package talnolor;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Provides access to an {@link OnBackPressedDispatcher}.
 */
public interface BackPressedDispatcherOwner extends ViewOwner {
    /**
     * Implementers also satisfy ViewOwner, since this interface extends it.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
