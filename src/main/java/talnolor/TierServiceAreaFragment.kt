/*
 * Shows a map preview of the Tier service area and a button that leaves the screen. createContent
 * inflates the layout and, when the preview container exists, builds a MapScreen with its
 * arguments. It then prepares that screen's view model with a cleared selection and a "tier"
 * service area provider. Only after that is the map placed in the container as a child fragment.
 * The OK button calls back on the booking view model's screen navigation.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Screen showing the Tier service area map.
 */
class TierServiceAreaFragment : BookingScreen() {

    private val viewModel: TierBookingDetailsViewModel by bookingProcessViewModel()

    init {
        // Keeps this fragment instance across configuration changes.
        retainInstance = true
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.haf_screen_tier_service_area, container, false)
        val previewContainer: ViewGroup? = root.findViewById<FrameLayout?>(de.talnolor.spf.R.id.map_preview_container)
        val buttonOk = root.findViewById<Button>(R.id.button_tier_service_area_ok)
        // If the layout has no preview container, no map is created and only the OK button is
        // wired.
        if (previewContainer != null) {
            // the map preview and its children are hidden from accessibility services
            ViewCompat.setImportantForAccessibility(
                previewContainer,
                ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS,
            )
            val isDetailedFlyout = MainConfig.getInstance().isUseMapFlyout
            val mapScreen: Fragment = MapScreen()
            mapScreen.arguments = Bundle().apply {
                putString("de.talnolor.map.ARG_CONFIG_NAME", "default")
                putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", null)
                putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0)
                putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true)
                putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", isDetailedFlyout)
            }
            // The view model is obtained from the activity for this map screen and set up before
            // the transaction adds the screen.
            val mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen)
            mapViewModel.selection.updateValue(null)
            MapConfigManager.createServiceAreaProvider(previewContainer.context, "default", "tier")
                .attachTo(mapViewModel)
            childFragmentManager.transaction {
                replace(de.talnolor.spf.R.id.map_preview_container, mapScreen)
            }
        }
        buttonOk.setOnClickListener {
            viewModel.screenNav.back()
        }
        return root
    }

}
