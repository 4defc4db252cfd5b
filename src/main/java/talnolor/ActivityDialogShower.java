/*
 * Runnable that, when run, builds a dialog from the held builder, stores it on the host as its
 * progress dialog and shows it.
 */
package talnolor;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.UniversalLinkHandler;

public class ActivityDialogShower implements Runnable {
    public final UniversalLinkHandler host;
    public final AlertDialog.Builder builder;

    public ActivityDialogShower(UniversalLinkHandler host, AlertDialog.Builder builder) {
        this.host = host;
        this.builder = builder;
    }

    @Override
    public void run() {
        // The dialog is stored on the host first, so show() is called on the instance the host now
        // holds.
        host.setProgressDialog(builder.create());
        host.getProgressDialog().show();
    }
}
