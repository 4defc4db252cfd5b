package talnolor

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether the app may read the device contacts (to offer them as targets). The host activity
 * updates it when it is created and when its content is laid out again, since the permission may
 * have changed meanwhile.
 */
object ContactHelper {
    @JvmStatic
    var contactsReadable = false
        private set

    @JvmStatic
    fun update(activity: Activity) {
        contactsReadable = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED
    }
}
