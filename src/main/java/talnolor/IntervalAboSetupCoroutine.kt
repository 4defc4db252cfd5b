/*
 * Handles an interval choice from the connection overview. If the choice has alert text, it is
 * shown first. For a subscription offer, a PushEditViewModel scoped to this fragment's id is
 * filled from the offer's abo, and a PushIntervalFragment with the same id is pushed.
 */
package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert

suspend fun ConnectionOverviewFragment.handleIntervalAboSetup(intervalChoice: ConnectionOverviewViewModel.IntervalChoice) {
    val message = intervalChoice.alertText
    // With no alert text the result stays null, which counts as going ahead. Only a subscription
    // offer gets a cancel button, so only a subscription offer can be declined.
    val result = if (message == null) {
        null
    } else {
        alert(
            context = requireContext(),
            title = Text.FromResource(R.string.haf_pushdialog_set_commuter_alert),
            message = message,
            positiveText = Text.FromResource(R.string.haf_ok),
            negativeText = if (intervalChoice is ConnectionOverviewViewModel.IntervalChoice.SubscriptionOffer) {
                Text.FromResource(R.string.haf_cancel)
            } else {
                null
            }
        )
    }
    if (intervalChoice is ConnectionOverviewViewModel.IntervalChoice.SubscriptionOffer && result != DialogResult.NEGATIVE) {
        val id = MapUtils.identityHashHex(this)
        val pushEditViewModel = MapUtils.scopedViewModelFactory(requireActivity(), this, id).get(PushEditViewModel::class.java)
        pushEditViewModel.populateFrom(intervalChoice.abo, false)

        val nextFragment = PushIntervalFragment.newInstance(id, null)
        (viewNavigator as ScreenNavigation).navigate(nextFragment, ScreenNavigation.FLAG_PUSH)
    }
}
