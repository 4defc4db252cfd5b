/*
 * Finishes the owning WhatsNewTask whenever the dialog it is attached to is dismissed.
 */
package talnolor;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final WhatsNewTask owner;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.finish();
    }
    public DismissListener(WhatsNewTask owner) {
        super();
        this.owner = owner;
    }
}
