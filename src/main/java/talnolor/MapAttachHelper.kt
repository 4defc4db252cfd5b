package talnolor

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Embeds a map in [screen] (its map goes into [container]): builds the map screen with its view
 * model and shows the screen's content on that map. [mode] 1 is the expanding map of a request
 * screen.
 */
class MapAttachHelper(
    val screen: UngatableAttachedMapFragment,
    val container: View,
    val activity: FragmentActivity,
    val mode: Int
) {

    /** The map screen of the map configuration [configurationKey] and its view model. */
    fun createMapHolder(configurationKey: String): MapHolder {
        val mapScreen = MapScreen().apply {
            arguments = MapScreen.createArguments(configurationKey)
        }
        return MapHolder(mapScreen, MapViewModel.forScreen(activity, mapScreen))
    }

    /** The screen's content is on the map while the screen is started. */
    fun attachViewModel(viewModel: MapViewModel) {
        screen.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> screen.attachToMap(viewModel)
                Lifecycle.Event.ON_STOP -> screen.detachFromMap(viewModel)
                else -> {}
            }
        })
    }

    /** The embedded map can be expanded to the full screen (mode 1). */
    fun attachMapControls(viewModel: MapViewModel) {
        viewModel.setExpandable(mode == 1)
    }

    /** The map starts at the current position. */
    fun attachLocationLayer(viewModel: MapViewModel) {
        viewModel.showCurrentPosition()
    }
}
