package talnolor;

import androidx.appcompat.app.b;

import de.talnolor.android.UniversalLinkHandler;

/**
 * Builds and shows the dialog when run. The dialog is stored in the host's progressDialog field,
 * replacing any earlier one.
 */
public class ActivityDialogShower implements Runnable {
    public final UniversalLinkHandler host;
    public final b.a builder;

    public ActivityDialogShower(UniversalLinkHandler host, b.a builder) {
        this.host = host;
        this.builder = builder;
    }

    @Override
    public void run() {
        host.progressDialog = builder.a();
        host.progressDialog.show();
    }
}
