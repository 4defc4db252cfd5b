package talnolor

import android.os.Bundle

/**
 * Receives a fragment result for [fragment]; [kind] picks what it does. Kind 2: a subscription
 * was completed on another screen, so the push center loads its list again.
 */
class FragmentResultHandler(val fragment: TalnolorScreen, val kind: Int) : BundleResultListener {
    override fun onResult(requestKey: String, result: Bundle) {
        when (kind) {
            else -> (fragment as PushSubscriptionsFragment).viewModel.refresh(true)
        }
    }
}
