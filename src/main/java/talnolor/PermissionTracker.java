/*
 * Startup task that reports the grant state of selected permissions to tracking. It runs only when
 * tracking is enabled and an activity is available.
 */
package talnolor;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.talnolor.app.AppSettingsManager;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

/**
 * Permission tracking
 */
public class PermissionTracker extends BaseTask {

    public PermissionTracker(final TaskScheduler scheduler) {
        super(StartupTaskType.NORMAL, null);
    }

    @Override
    public void run() {
        if (AppSettingsManager.getInstance().isTrackingEnabled()) {
            DialogActivityRef c = getActivity();
            if (c != null) {
                try {
                    final PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_PERMISSIONS);
                    boolean locationPermissionReported = false;
                    // Each tracked permission the app requests yields one event carrying "on" or
                    // "off". Fine location is reported at most once per run.
                    for (final String permission : packageInfo.requestedPermissions) {
                        switch (permission) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if (!locationPermissionReported) {
                                    Webbug.trackEvent("permission-location", new Webbug.Param("state", getPermissionState(permission)));
                                    locationPermissionReported = true;
                                }
                                break;
                            case Manifest.permission.READ_CONTACTS:
                                Webbug.trackEvent("permission-contacts", new Webbug.Param("state", getPermissionState(permission)));
                                break;
                            case Manifest.permission.CAMERA:
                                Webbug.trackEvent("permission-camera", new Webbug.Param("state", getPermissionState(permission)));
                                break;

                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }


        // Reached on every path, including tracking disabled, no activity, or a lookup failure, so
        // the scheduler always sees the task finish.
        complete();
    }

    public final String getPermissionState(String permission) {
        DialogActivityRef c = getActivity();
        // A missing activity reports "off", not an error.
        return c != null && AppUtils.hasPermission(c, permission) ? "on" : "off";
    }
}
