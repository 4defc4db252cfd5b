package talnolor

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import de.talnolor.spf.R
import de.talnolor.utils.PermissionUtils

/**
 * A row of the permission list in the settings: a group of system permissions with its texts, the
 * status texts for granted, limited and denied, and its current state.
 */
class PermissionItem(
    @JvmField val title: String,
    @JvmField val icon: Drawable?,
    @JvmField val description: String,
    @JvmField val trackingName: String,
    @StringRes @JvmField val grantedStatus: Int = R.string.haf_settings_permissions_on,
    @StringRes @JvmField val limitedStatus: Int = R.string.haf_settings_permissions_on,
    @StringRes @JvmField val deniedStatus: Int = R.string.haf_settings_permissions_off
) {
    /** The system permissions of this row. */
    @JvmField
    var permissions: Array<String> = emptyArray()

    @JvmField
    val permissionState: MutableLiveData<PermissionUtils.PermissionGroupState> = MutableLiveData()

    @JvmField
    var dividerHidden: Boolean = false
}
