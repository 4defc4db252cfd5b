// Members of MultiCallbackListener that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
package talnolor
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.maps.CameraUpdate
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.ShowStackMenuAction
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.widget.SkippingOffsetLinearLayout

// The class named GroupAdapter.ItemFactory among the supertypes of MultiCallbackListener:
// MultiCallbackListener(owner, id) : ..., GroupAdapter.ItemFactory, ...
private class MultiCallbackListenerItemFactory(val owner: Any?, val id: Int) : GroupAdapter.ItemFactory {
    override fun createAdapterItem(data: Any?): AdapterItem? {
        val fragment = owner as PushSubscriptionsFragment
        val subscription = data as AboWithEvents
        return PushAboItem(fragment.requireContext(), subscription)
    }
}

// The members of MultiCallbackListener for MapLayerProvider and TalnolorScreen.BackInterceptor: no caller
// in the tree creates a MultiCallbackListener for a NavigationDetailsScreen or a ConnectionDetailsScreen
// (its owners: DialRequestFragment, TalnolorScreen, the map's event store, HomeModuleNearbyDeparturesView),
// and the members they call (NavigateMapContent.setNavigator, MapViewModel.removeConnection/addConnection,
// ConnectionDetailsScreen.viewModel) exist nowhere (another version). Moved here as they stood.
private class MultiCallbackListenerNavigationMembers(val owner: Any?, val id: Int) : MapLayerProvider, TalnolorScreen.BackInterceptor {
    override fun bindMapListener(navigator: BaseNavigator?) {
        val screen = owner as NavigationDetailsScreen
        // The navigator is stored even when null. The connection only switches when route data
        // exists, and the old one is unselected before the new one is selected.
        screen.navigator = navigator
        val content = screen.mapContent!!
        content.setNavigator(navigator)
        if (navigator != null && navigator.routeData != null) {
            val matching = navigator.routeData
            screen.setConnection(matching)
            screen.viewModel.removeConnection(screen.connection)
            screen.connection = matching
            screen.viewModel.addConnection(matching)
        }
        screen.observeSelection()
    }

    override fun run(): Boolean {
        val screen = owner as ConnectionDetailsScreen
        screen.viewModel.update(null, null)
        return false
    }

}
