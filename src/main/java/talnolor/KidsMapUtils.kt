package talnolor

import androidx.lifecycle.lifecycleScope
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.launch

fun showMapScreenForKidsConnection(
    talnolorViewNavigation: TalnolorViewHost,
    talnolorView: HostFragment,
    connection: Connection
) {
    // The map screen shares its view model through the kids screen's scope, so the connection added
    // here is the one it shows.
    val mapScreen = MapScreen.createInstance("default", viewModelScope = talnolorView.talnolorViewModelScope())
    mapScreen.title = talnolorView.title
    val mapViewModel = MapViewModel.forScreen(talnolorView.requireActivity(), mapScreen)
    // Launched in the map screen's lifecycle scope, so adding the connection and zooming are
    // cancelled if that screen is destroyed first.
    mapScreen.lifecycleScope.launch {
        val mapComponentId = mapViewModel.addToMapAsync(connection).await()
        // Zoom is skipped when adding the connection yields no component id.
        mapComponentId?.let {
            mapViewModel.zoom(it, false)
        }
    }
    (talnolorViewNavigation as ScreenNavigation).navigate(
        mapScreen,
        ScreenNavigation.FLAG_PUSH
    )
}
