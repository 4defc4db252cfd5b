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
