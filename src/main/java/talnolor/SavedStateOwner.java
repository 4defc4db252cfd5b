package talnolor;

import androidx.savedstate.SavedStateRegistry;

/**
 * Interface for classes that have a {@link SavedStateRegistry}.
 */
public interface SavedStateOwner extends LifecycleHolder {
    /**
     * Registry for saving and restoring state tied to the owner's lifecycle.
     */
    SavedStateRegistry getSavedStateRegistry();
}
