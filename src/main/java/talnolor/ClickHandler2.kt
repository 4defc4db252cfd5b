/*
 * Handles a dialog button press with one of several actions, picked by kind. Each action casts
 * target to the type that action expects, so a mismatched pair throws ClassCastException. Kind 1
 * finishes the host activity, and kind 2 sends a "CANCEL" operation to the fragment's view model.
 * Kind 3 navigates back, and kind 5 opens the current booking URL if one is set. Kind 4 and any
 * other value dismiss the dialog and run target as a Runnable.
 */
package talnolor

import android.content.DialogInterface

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.utils.AppUtils

class ClickHandler2(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            1 -> {
                val host = target as TariffSearchFragment
                host.requireActivity().finish()
            }
            2 -> {
                val host = target as TaxiBookingDetailsFragment
                val viewModel = host.viewModel
                viewModel.executeOperation(GenericOperationDto("CANCEL"))
            }
            3 -> {
                val host = target as TicketWebFragment
                (host.viewNavigator as ScreenNavigation).goBack()
            }
            5 -> {
                val host = target as BookTicketViewModel
                host.bookingUrl.value?.let { AppUtils.viewUrl(host.context, it, 0) }
            }
            else -> {
                // Kind 4 is not matched above, so it lands here as well. The dialog is dismissed
                // before the runnable executes.
                val host = target as Runnable
                di.dismiss()
                host.run()
            }
        }
    }
}
