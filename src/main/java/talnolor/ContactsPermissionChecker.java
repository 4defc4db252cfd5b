/*
 * Reports whether the READ_CONTACTS runtime permission is granted for a context, either as one
 * flag or as a per-permission result, and presents that single permission as the one it manages.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

public class ContactsPermissionChecker implements RuntimePermissionChecker {
    public final String[] permissions = {"android.permission.READ_CONTACTS"};
    public final Context context;

    public ContactsPermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return AppUtils.hasPermission(this.context, "android.permission.READ_CONTACTS");
    }

    @Override
    public String[] getManagedPermissions() {
        return permissions;
    }

    @Override
    public PermissionResult checkManagedPermissions() {
        boolean granted = AppUtils.hasPermission(context, "android.permission.READ_CONTACTS");
        // The result is sized for one entry and maps the permission name to its current grant
        // state.
        PermissionResult result = new PermissionResult(1);
        result.put("android.permission.READ_CONTACTS", granted);
        return result;
    }

}
