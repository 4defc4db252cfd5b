package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.android.map.R
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoRect
import de.talnolor.location.LocationScreen
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.GeoEvent
import de.talnolor.utils.livedata.BindingUtils

/**
 * kind fixes the expected value type: 0 MapConfiguration, 2 GeoEvent, 3 and 5 Boolean, 4 GeoRect,
 * others LocationIconStyle. A value of another type fails the cast.
 */
class MapScreenObserver2(val screen: MapScreen, val kind: Int) : ValueChangedListener<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                screen.configuration = t as MapConfiguration
                screen.onMapConfigurationLoaded((t as MapConfiguration))
            }
            1 -> {
                val viewNavigation = screen.provideTalnolorViewNavigation()
                val locationScreen = LocationScreen()
                // Keeps any existing arguments and only adds useCurrentPosition.
                val arguments = locationScreen.arguments ?: Bundle()
                arguments.putBoolean("useCurrentPosition", true)
                locationScreen.arguments = arguments
                (viewNavigation as ScreenNavigation).showScreen(locationScreen, 7)
            }
            2 -> screen.onGeoEvent(t as GeoEvent?)
            4 -> screen.mapComponent.setMaxBoundingBox(t as GeoRect?)
            5 -> {
                // A null value counts as not preview.
                val isPreview = (t as Boolean?) == true
                screen.viewScreen.findViewById<View>(R.id.view_map_preview_mode_click_receiver).apply {
                    BindingUtils.bindContentDescription(this, screen.viewLifecycleOwner, screen.viewModel.previewModeDescription)
                    setOnClickListener(MapScreenClickListener(isPreview, this@MapScreenObserver2.screen))
                }
                screen.mapContent.apply {
                    visibility = if (isPreview) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
                val lookup =
                    (R.id.view_map_fastselector)
                screen.viewScreen.findViewById<View>(lookup)?.visibility = if (isPreview) View.GONE else View.VISIBLE
                // The map container is hidden from accessibility in both modes.
                screen.viewScreen.findViewById<View>(R.id.frag_map_container)?.apply { setImportantForAccessibility(4) }
                Unit
            }
        }
    }

}
