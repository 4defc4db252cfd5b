package talnolor

import android.content.DialogInterface
import android.view.View
import de.talnolor.ui.view.ManagePassengersView

/**
 * Click listener shared by screens and dialogs; [kind] selects the action run on [target].
 * As a dialog button listener ([INSTANCE]) it cancels the dialog.
 * Kind 16: the subscribe button of the journey subscription screen subscribes to the journey.
 * Kind 17: the begin of a push interval opens a date and time dialog on the current begin.
 * Kind 18: the alternatives button of the push message list searches the subscription's request
 * again from now.
 * Kind 28: the wheelchair space info button of the passengers view shows its info dialog.
 */
class CancelClickListener(private val target: Any?, private val kind: Int) : View.OnClickListener,
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }

    override fun onClick(view: View) {
        when (kind) {
            16 -> {
                val fragment = target as AboBoardingFragment
                fragment.subscribeToAbo(fragment.requireActivity(), fragment.screenNavigation())
            }
            17 -> {
                val fragment = target as PushIntervalFragment
                DateTimeChooser(fragment.requireContext(), TimeRangeChangeListener(fragment), fragment.viewModel.intervalBegin.value ?: TalnolorDateTime(), true).show()
            }
            18 -> {
                val screen = target as PushAboScreen
                val actions = screen.navigator
                val activity = screen.requireActivity()
                val navigation = screen.screenNavigation()
                actions.prepareRequest(activity, object : PushAboActions.ResultCallback {
                    override fun onResult(params: RequestParams) {
                        params.setDate(TalnolorDateTime(), false)
                        actions.groupSubscribedParams(activity, navigation, params)
                    }
                })
            }
            // The info button of the wheelchair spaces in the passengers view.
            28 -> (target as ManagePassengersView).createInfoDialog(
                de.talnolor.spf.R.string.haf_irishrail_info_title_wheelchair_space,
                de.talnolor.spf.R.string.haf_irishrail_info_wheelchair_space
            ).show()
        }
    }

    companion object {
        @JvmField
        val INSTANCE = CancelClickListener(null, 0)
    }
}
