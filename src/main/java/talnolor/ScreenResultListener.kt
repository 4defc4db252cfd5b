/*
 * Handles a fragment result, and kind selects how owner is cast. For kind 0 it takes request
 * parameters from the bundle, and only if they differ from the held ones, stores them and resolves
 * the current position. For any other kind it selects the profile whose ID is in the bundle,
 * reloads the active profile and hands its parameters to the view model.
 */
package talnolor

import android.os.Bundle
import de.talnolor.utils.getRequestParams

class ScreenResultListener(private val owner: Any, private val kind: Int) : BundleResultListener {
    override fun onResult(requestKey: String, bundle: Bundle) {
        when (kind) {
            0 -> {
                // The owner must be a ConnectionRequestActions here and a
                // ConnectionOptionsFragment in the other branch, or the cast throws.
                val screen = owner as ConnectionRequestActions
                val requestParams = bundle.getRequestParams<RequestParams>("de.talnolor.fragmentresults.RQ_PARAMS")
                // Equal parameters are ignored, so the same result arriving twice does not resolve
                // the position again.
                if (requestParams != null && screen.requestHolder.get() != requestParams) {
                    screen.requestHolder.set(requestParams)
                    screen.retryCallback.outer.resolveCurrentPosition()
                }
            }
            else -> {
                val fragment = owner as ConnectionOptionsFragment
                // A missing ID yields null, which is passed to setSelectedProfile unchanged.
                val mode = bundle.getString("de.talnolor.fragmentresults.profiles.ID")
                AppHelpers.getProfileStore().setSelectedProfile(mode)
                fragment.activeProfile = AppHelpers.getProfileStore().getActiveProfile()
                // The picked profile's options are shown for editing; locations and time stay.
                fragment.activeProfile?.reqParams?.let { profileParams ->
                    val current = fragment.requestParams
                    fragment.viewModel.setParams(RequestParams(profileParams).apply {
                        origin = current.origin
                        destination = current.destination
                        setDate(current.date, false)
                    })
                }
            }
        }
    }

}
