/*
 * Runnable that delivers an int to a fragment later, choosing the action by type: type 0 hands the
 * value to a PendingValueFragment, and any other type shows it in a snackbar on a MessageFragment.
 */
package talnolor;

import androidx.fragment.app.Fragment;

import de.talnolor.utils.material.SnackbarUtils;

public final class DeferredCallback2 implements Runnable {
    public final int type;
    public final Object fragment;
    public final int value;

    public DeferredCallback2(Fragment fragment, int value, int type) {
        this.type = type;
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                PendingValueFragment fragment = (PendingValueFragment) this.fragment;
                int value = this.value;
                // keep the value until the fragment is attached
                if (!fragment.isAdded()) {
                    fragment.pendingValue = value;
                }
                else {
                    fragment.applyValue(value);
                }
                return;
            }
            default: {
                // Every type other than 0 lands here, so the fragment must be a MessageFragment or
                // the cast throws.
                MessageFragment fragment = (MessageFragment) this.fragment;
                int value = this.value;
                SnackbarUtils.createSnackbar(fragment.snackbarAnchor, value, 0).show();
                return;
            }
        }
    }
}
