/*
 * Writes navigation index changes at info level and navigation errors at error level to the
 * Android log, under the tag NavigationListener. It returns true for every navigation event
 * without acting on it.
 */
package talnolor;

import android.util.Log;

public class LoggingNavigationListener implements NavigationErrorListener, NavigationHook {
    @Override
    public void onConnectionIndexChanged(int sectionIndex, int stopIndex) {
        Log.i("NavigationListener", "onConnectionIndexChanged: sectionIndex " + sectionIndex + ", stopIndex " + stopIndex);
    }

    @Override
    public void onNavigationError(NavigationHook.ErrorType errorType, String message) {
        Log.e("NavigationListener", "onNavigationError: errorType " + errorType + ", message " + message);
    }

    @Override
    public boolean onNavigationEvent(NavigationEvent event) {
        return true;
    }
}
