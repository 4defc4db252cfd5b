/*
 * Forwards callbacks from a search mode button, an options group list and a back-state source to
 * the one object held in o, casting o to the screen type each callback needs. Each method throws
 * ClassCastException if o is not that type.
 */
package talnolor

import android.view.View

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.location.LocationScreen
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.ui.view.OnlineOfflineSearchButton

class CallbackDispatcher(val o: Any) : OnlineOfflineSearchButton.OnModeChangedListener,
        RequestOptionsViewBuilder.GroupClickListener {

    fun onBackStateChanged(title: Boolean, progress: Int) {
        val editorFragment = o as HomeScreenEditorFragment
        // Only a true title acts; skipSaveCheck is set before handleBackAction runs, so that call
        // already sees the flag.
        if (title) {
            editorFragment.skipSaveCheck = true
            editorFragment.handleBackAction()
        }
    }

    override fun onGroupClick(group: OptionUiGroup) {
        val stationTableFragment = o as StationTableFragment
        // Opens the clicked group as a new StationTableFragment sharing this screen's scope,
        // pushed onto the navigation stack.
        val showAdditionalOptionsScreen = StationTableFragment.newInstance(
            stationTableFragment.scope,
            group,
            null
        )
        (stationTableFragment.navigation() as ScreenNavigation).showScreen(showAdditionalOptionsScreen, ScreenNavigation.FLAG_PUSH)
    }

    override fun onActionsChanged(parent: View, actionsVisible: Boolean) {
        // The new actionsVisible value goes straight to startRequest.
        val requestScreen = o as ConnectionRequestActions
        requestScreen.startRequest(actionsVisible)
    }

}
