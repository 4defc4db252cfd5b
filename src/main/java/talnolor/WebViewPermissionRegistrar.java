package talnolor;

import androidx.core.app.ActivityCompat;

import de.talnolor.app.WebViewActivity;

/**
 * Lets the web view request runtime permissions from the {@link WebViewActivity} and receive the
 * results through the activity's permission listeners.
 */
public class WebViewPermissionRegistrar implements ModuleDataSource {
    public final WebViewActivity activity;

    public WebViewPermissionRegistrar(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addPermissionCheckListener(PermissionCheckListener listener) {
        activity.permissionCheckListeners.add(listener);
    }

    @Override
    public void removePermissionCheckListener(PermissionCheckListener listener) {
        activity.permissionCheckListeners.remove(listener);
    }

    @Override
    public void requestPermissionsCompat(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
