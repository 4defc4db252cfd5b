/*
 * Supplies saved state on request: each saveState call creates a fresh Bundle and lets the
 * activity's delegate write its instance state into it, so the bundle reflects the delegate at the
 * moment of saving.
 */
package talnolor;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry;

/**
 * Saves the state of the activity's delegate into a bundle.
 */
public class ActivityStateSaver implements SavedStateRegistry.SavedStateProvider {

    public final DialogActivityRef activity;

    public ActivityStateSaver(DialogActivityRef activity){
        this.activity = activity;
    }

    @Override
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        activity.getDelegate().onSaveInstanceState(bundle);
        return bundle;
    }
}
