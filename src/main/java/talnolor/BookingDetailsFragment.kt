package talnolor

import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.view.ViewCompat
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider

import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

abstract class BookingDetailsFragment :
    BookingScreen() {

    var callButton: Button? = null
    /** The provider's support link button of the details layout, if it has one. */
    var supportButton: Button? = null
    lateinit var mapViewModel: MapViewModel
    abstract val viewModel: BookingDetailsViewModel

    /** Whether the details refresh on their own while the screen shows; a subclass sets it at construction. */
    var autoRefresh = false

    /**
     * The details view model of type [T], built with the booking service and kept in the activity
     * under [bookingKey], so it outlives this fragment.
     */
    inline fun <reified T : BookingDetailsViewModel> viewModel(): Lazy<T> = lazy {
        val activity = requireActivity()
        ViewModelProvider(activity.viewModelStore, ServiceViewModelFactory(activity.application, spfService))[
            bookingKey.value, T::class.java]
    }
    /**
     * Built on first access, so key "abc" gives "abc_BookingDetails".
     */
    val bookingKey: Lazy<String> = lazy {
        "${viewModelKey}_BookingDetails"
    }

    fun addMapPreview(container: ViewGroup?) {
        // With a null container no map is added, but tickets are still observed below.
        container?.run {
            // The preview and all its children are hidden from accessibility services.
            ViewCompat.setImportantForAccessibility(this, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            val mapFragment = MapScreen().apply {
                arguments = MapScreen.createArguments(
                    "picker",
                    0,
                    true,
                    MainConfig.instance.isUseMapFlyout,
                    // Scoped to the activity under this screen's key: the map screen is not
                    // attached yet when its view model is taken below.
                    bookingKey.value
                )
            }
            // mapViewModel is set only here. Reading it before a container was given throws
            // because it is lateinit.
            mapViewModel = MapViewModel.forScreen(requireActivity(), mapFragment)
            mapViewModel.setZoomToAllMarkerVisible(true)
            childFragmentManager.commit {
                setReorderingAllowed(true)
                replace(de.talnolor.spf.R.id.map_preview_container, mapFragment)
            }
        }
        // Observation stops when the fragment's view is destroyed.
        viewModel.routeLocations.observe(viewLifecycleOwner, FragmentObserver(this, 26))
    }

    fun addCallAction(phoneNumber: String?) {
        // A null or empty number adds no call action.
        if (!phoneNumber.isNullOrEmpty()) {
            addSimpleMenuAction(
                de.talnolor.spf.R.string.haf_xbook_booking_call_hq, de.talnolor.android.R.drawable.haf_action_phone,
                MenuAction.PRIORITY_HIGH, MultiTaskRunnable2(this, phoneNumber, 11)
            )
        }
    }

    fun GeoLocation.toLocation(): Location {
        // A missing lat or lng becomes 0.0 instead of failing.
        return GeoPoint(lat ?: 0.0, lng ?: 0.0).asLocation(
            Location.TYP_COORDINATE
        )
    }

    fun bindCallButton(button: Button) {
        callButton = button
        // Follows the view lifecycle, so updates stop with the view.
        viewModel.phoneNumber.observe(viewLifecycleOwner, ViewObserver(this, 21))
    }

    fun updateEntitlement() {
        val entitlement = loginViewModel.entitlement
        // An entitlement already on the order is used directly and nothing is loaded.
        if (entitlement != null) {
            viewModel.updateOrder(entitlement)
        } else {
            val entitlementId = loginViewModel.entitlementId
            if (entitlementId != null) {
                val model = viewModel
                // Loads only when the id changed, so repeated calls with the same id do not
                // reload.
                if (model.bookingId != entitlementId) {
                    model.bookingId = entitlementId
                    model.requestDetails()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val FLAG_NONE = 0
    }
}
