/*
 * Reports whether the app holds the camera permission, the only permission this checker manages.
 * Both checkManagedPermissions and areAllPermissionsGranted call AppUtils.hasPermission with the
 * stored context each time, so they reflect the current grant state.
 */
package talnolor;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

public class CameraPermissionChecker implements RuntimePermissionChecker {
  public final Context context;

  public final String[] managedPermissions = new String[]{
      Manifest.permission.CAMERA,
  };

  public CameraPermissionChecker(Context context) {
    this.context = context;
  }

  @Override
  public PermissionResult checkManagedPermissions() {
    // Capacity 1 matches the single managed permission.
    PermissionResult result = new PermissionResult(1);
    result.put(Manifest.permission.CAMERA, AppUtils.hasPermission(context, Manifest.permission.CAMERA));
    return result;
  }

  @Override
  public String[] getManagedPermissions() {
    return managedPermissions;
  }

  @Override
  public boolean areAllPermissionsGranted() {
    return AppUtils.hasPermission(context, Manifest.permission.CAMERA);
  }
}
