package talnolor

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import java.lang.ref.WeakReference

class MapFlyoutListener(
        private val viewScreen: ViewGroup,
        private val mapViewModel: MapViewModel,
        private val mapComponent: MapComponent,
        private val locationManager: MapLocationManager
) : Flyout.Listener() {

    private var shouldCenter = false
    /**
     * Held weakly so this listener does not keep the provider alive. The map screen points it at
     * the view model's current provider when it sets up its observers.
     */
    var currentProvider: WeakReference<FlyoutProvider?> = WeakReference(mapViewModel.currentFlyoutProvider())

    override fun onProviderChanged(flyout: Flyout, provider: FlyoutProvider) {
        // Any provider other than a JourneyFlyout arms one centering attempt.
        shouldCenter = provider !is JourneyFlyout
    }

    override fun onStateChanged(flyout: Flyout, state: Flyout.State, i: Int) {
        if (flyout.currentProvider == currentProvider.get()) {
            // the map view model's own provider never triggers the centering
            return
        }

        if (!shouldCenter) {
            // nobody wants to trigger the centering logic, so let's just stop here.
            return
        }

        if (state == Flyout.State.DRAGGING) {
            // The user is currently dragging.
            return
        }

        // Reset the flag so the centering runs only once.
        shouldCenter = false

        if (state == Flyout.State.COLLAPSED) {
            val viewScreenContext = viewScreen.findViewById<View>(R.id.frag_map_container) ?: return
            val mapCenter = mapViewModel.selectedLocation.value?.geoPoint ?: return
            val mapCenterPosition = mapComponent.toPixels(mapCenter, null) ?: return
            val rootViewLocationRect = Rect()
            viewScreenContext.getGlobalVisibleRect(rootViewLocationRect)
            val marginBottom = viewScreen.getResources().getDimensionPixelSize(R.dimen.haf_flyout_move_location_to_center_margin)
            val flyoutOffsetPx = locationManager.markerSize / 2
            // Move the map only if the location would be hidden behind the flyout.
            if (rootViewLocationRect.top + mapCenterPosition.y + flyoutOffsetPx > rootViewLocationRect.bottom - i - marginBottom) {
                mapViewModel.zoom(ZoomPositionBuilder().setBoundsValue(mapCenter).setZoomValue(mapComponent.zoomLevel)
                        .setIsAnimated(true)
                )
            }
        }
    }

}
