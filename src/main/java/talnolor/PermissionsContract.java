/*
 * Activity-result contract for a permission request. createIntent packs the permission array into
 * a request intent, checkPermissions answers without launching when nothing is asked or all are
 * held, and parseResult turns the returned arrays into a map from permission to granted.
 */
package talnolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionsContract extends ResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        // The input must be a String array, or the cast throws.
        String[] permissions = (String[]) input;
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public ImmediateResult checkPermissions(Context context, Object input) {
        String[] permissions = (String[]) input;
        // An empty or null request is answered at once with an empty map.
        if (permissions == null || permissions.length == 0) {
            return new ImmediateResult<>(Collections.<String, Boolean>emptyMap());
        }
        MapLike<String, Boolean> statuses = new ArrayMapLike<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            boolean granted = AppResources.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
            statuses.put(permission, granted);
            if (!granted) allGranted = false;
        }
        // A result is returned only when every permission is held; a single missing one yields
        // null, meaning no immediate answer.
        if (allGranted) {
            return new ImmediateResult<>(statuses);
        }
        return null;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        // A cancelled result, a missing intent or a missing array all give an empty map rather
        // than null.
        if (resultCode != Activity.RESULT_OK) return Collections.emptyMap();
        if (intent == null) return Collections.emptyMap();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra(
                "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) return Collections.emptyMap();

        Map<String, Boolean> result = new HashMap<>();
        int size = permissions.length;
        // Pairs the arrays by index: permissions [A, B] with grants [0, -1] give {A: true, B:
        // false}, since PERMISSION_GRANTED is 0.
        for (int index = 0; index < size; index++) {
            result.put(permissions[index], grantResults[index] == PackageManager.PERMISSION_GRANTED);
        }
        return result;
    }
}
