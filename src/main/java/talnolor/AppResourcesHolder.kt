package talnolor

import android.content.res.Resources

/**
 * The resources of the shown activity, kept for code without an activity at hand. The host
 * activity clears them when it is created (e.g. after a change of locale or theme), so they are
 * taken from the new activity.
 */
object AppResourcesHolder {
    @JvmField
    var instance: Resources? = null
}
