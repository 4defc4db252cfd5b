/*
 * Click handler on the location search screen with two actions: 0 leads the user to enable
 * location or grant the app's permission, any other value shows the contact permission info sheet.
 */
package talnolor;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;

import androidx.core.location.LocationManagerCompat;

import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ContactPermissionUtils;

public final class LocationOrContactClickListener implements View.OnClickListener {
    public final int action;
    public final LocationSearchFragment owner;

    public LocationOrContactClickListener(LocationSearchFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        boolean locationEnabled = true;
        // Action 0 first finds whether device location is on, then opens app permission settings
        // if it is, or the system location settings if not.
        switch (this.action)  {
            case 0:
                LocationSearchFragment fragment = this.owner;
                LocationManager locationManager = (LocationManager) fragment.requireContext().getSystemService("location");
                // From Android P the compat check is used; before it location counts as off only
                // when both the network and GPS providers are disabled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    locationEnabled = LocationManagerCompat.isLocationEnabled(locationManager);
                } else if (!locationManager.isProviderEnabled("network") && !locationManager.isProviderEnabled("gps")) {
                    locationEnabled = false;
                }
                // location is on, so only the app permission can be missing
                if (locationEnabled) {
                    AppUtils.openSystemPermissionSettingsForApp(fragment.requireContext());
                } else {
                    // The result comes back to the fragment under request code 123.
                    fragment.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 123);
                }
                break;
            default:
                LocationSearchFragment owningFragment = this.owner;
                // The closed flag is stored before the sheet opens, so the permission info counts
                // as dismissed by the user.
                ContactPermissionUtils.Companion.setUserClosedPermissionInfo(true);
                ContactPermissionLearnMoreSheet permissionLearnMoreSheet = new ContactPermissionLearnMoreSheet();
                permissionLearnMoreSheet.show(owningFragment.getParentFragmentManager(), null);
        }

    }

}
