/*
 * Runs one of two deferred actions against a connection list screen, chosen by an integer code
 * fixed at construction.
 */
package talnolor;

import de.talnolor.app.screennavigation.ScreenNavigation;
import haf.ConnectionListScreen;

public final class DeferredActionRunnable implements Runnable {

    public final int action;
    public final ConnectionListScreen host;

    public DeferredActionRunnable(ConnectionListScreen screen, int action) {
        this.action  = action;
        this.host = screen;
    }

    @Override
    public final void run() {
        ConnectionListScreen observer;

        // Action 0 shows the tutorial dialog; any other value opens the app info screen.
        switch (this.action)  {
            case 0:
                observer = this.host;
                new TutorialDialog(observer).show();
                return;
            default:
                observer = this.host;
                // A new AppInfoFragment is pushed only when the main-mode screen is not already
                // one, so repeated runs do not stack copies.
                if (!(observer.navigation.getScreen(TalnolorViewHost.ViewMode.MAIN) instanceof AppInfoFragment)) {
                    observer.navigation.navigateTo(new AppInfoFragment(), null, ScreenNavigation.FLAG_PUSH);
                }
                return;
        }
    }
}
