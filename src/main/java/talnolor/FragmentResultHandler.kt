package talnolor

import android.os.Bundle

/**
 * Receives a fragment result for [fragment]; [kind] picks what it does. Kind 2: a subscription
 * was completed on another screen, so the push center loads its list again.
 */
class FragmentResultHandler(val fragment: TalnolorScreen, val kind: Int) : BundleResultListener {
    override fun onResult(requestKey: String, result: Bundle) {
        when (kind) {
            // Kind 1: the subscription set up from the boarding screen is complete; it closes.
            1 -> ((fragment as AboBoardingFragment).viewNavigator as? de.talnolor.app.screennavigation.ScreenNavigation)?.goBack()
            else -> (fragment as PushSubscriptionsFragment).viewModel.refresh(true)
        }
    }
}
