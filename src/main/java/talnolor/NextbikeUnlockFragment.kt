/*
 * Booking screen for unlocking a Nextbike. It seeds the view model from the login entitlement or
 * its id, binds the lock texts, button and progress bars to view model LiveData, and then calls
 * load. replaceWithNextScreen swaps this screen for the booking details.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelLazy
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent

class NextbikeUnlockFragment : BookingScreen() {
    /**
     * The view model lives in this fragment's own store and is built by a factory that also gets
     * spfService.
     */
    val viewModel: NextbikeBookingDetailsViewModel by ViewModelLazy(
        NextbikeBookingDetailsViewModel::class,
        { viewModelStore },
        { ServiceViewModelFactory(requireActivity().application, spfService) }
    )

    /**
     * Pops this screen before showing the details screen, so the details replace it instead of
     * stacking on top of it; viewNavigator must be a ScreenNavigation or the cast throws.
     */
    fun replaceWithNextScreen() {
        (viewNavigator as ScreenNavigation).navigateBack()
        (viewNavigator as ScreenNavigation).showScreen(NextbikeBookingDetailsFragment(), 7)
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_nextbike_unlock, container, false
        )
        val borrowingSuccessfulText: TextView? =
            view.findViewById(de.talnolor.android.R.id.text_borrowing_successful)
        val lockNoText: TextView? = view.findViewById(de.talnolor.android.R.id.text_lock_no)
        val lockNoHintText: TextView? = view.findViewById(de.talnolor.android.R.id.text_lock_no_hint)
        val unlockHintText: TextView? = view.findViewById(de.talnolor.android.R.id.text_unlock_hint)
        val unlockButton: Button? = view.findViewById(de.talnolor.android.R.id.button_nextbike_unlock)
        val unlockingProgressBar = view.findViewById<ProgressBar?>(de.talnolor.android.R.id.progressbar_nextbike_unlock)
        val loadingProgressBar = view.findViewById<ProgressBar?>(de.talnolor.android.R.id.progressbar_nextbike_unlock_loading)

        // A full entitlement is passed straight in; otherwise an entitlement id is set as
        // bookingId first so requestDetails runs with it. With neither, nothing is requested here.
        loginViewModel.entitlement?.let { bookedService ->
            viewModel.updateOrder(bookedService)
        } ?: run {
            loginViewModel.entitlementId
                ?.let {
                    viewModel.bookingId = it
                    viewModel.requestDetails()
                }
        }

        viewModel.preferences.observe(
            viewLifecycleOwner,
            DataRequestObserver(this, 17)
        )

        viewModel.codeRequired.observe(
            viewLifecycleOwner,
            BindingObserver4(lockNoText, lockNoHintText, 1)
        )
        viewModel.loading.observe(
            viewLifecycleOwner,
            LoadingVisibilityObserver(loadingProgressBar, borrowingSuccessfulText, unlockHintText, unlockButton)
        )
        viewModel.unlocking.observe(
            viewLifecycleOwner,
            ObserverAdapter2(unlockButton, unlockingProgressBar, 6)
        )
        viewModel.unlockResults.observeEvent(
            viewLifecycleOwner,
            observer = ChangeObserver5(this, view, 3)
        )

        // Each binding is skipped when the layout lacks that view.
        lockNoText?.let { BindingUtils.bindText(it, viewLifecycleOwner, viewModel.orderNumber) }
        unlockHintText?.let { BindingUtils.bindText(it, viewLifecycleOwner, viewModel.lockDescription) }
        unlockButton?.let { BindingUtils.bindText(it, viewLifecycleOwner, viewModel.lockButtonText) }

        unlockButton?.setOnClickListener(FragmentClickListener(this, 18))

        // Loading starts only after all observers and bindings are attached.
        viewModel.load()
        return view
    }

}
