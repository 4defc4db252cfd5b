/*
 * Provides a collapsible map flyout listing locations merged from mobility groups, take-me-there
 * items and favorites. The three live-data sources are combined into one deduplicated set, sorted
 * by distance to the visible map center when known, and wrapped as list items. On resume the
 * flyout marks itself resumed, flags the list as visible, and starts feeding both the combined
 * locations and position updates into the same adapter. Tapping an item selects its location on
 * the map.
 */
package talnolor

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.multiMapLiveData

import java.util.HashSet

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

@SuppressLint("InflateParams")
internal class LocationListFlyout(
    activity: Activity,
    private val mapViewModel: MapViewModel,
    mobilityMapLocationFlyoutProvider: MobilityMapController,
    takeMeThereProvider: TakeMeThereProvider,
    favoriteLocationsProvider: FavoriteLocationsProvider,
) : FlyoutProvider(activity) {

    /**
     * Inflated on first use with no parent, then the same header view is returned by every
     * getContentView call.
     */
    private val headerLazy = lazy {
        View.inflate(activity, R.layout.haf_flyout_simple_header, null).apply {
            findViewById<TextView>(R.id.text_title).setText(R.string.haf_title_map_list_flyout)
        }
    }
    private val adapter = LocationAdapter(activity) {
        mapViewModel.select(it, true)
    }
    /**
     * Rounded pixel height of the big dimension; when the hide-action-bar setting is on, the
     * status bar inset is added, e.g. 300 + 24 = 324.
     */
    private val maxHeight by lazy {
        val maxHeight = context.resources.getDimension(R.dimen.haf_big).roundToInt()
        if (AppSettings.instance.getBoolean("MAP_PLANNER_HIDE_ACTIONBAR", false)) {
            maxHeight + ViewUtils.getStatusBarTopInset(activity)
        } else {
            maxHeight
        }
    }
    private var listView: View? = null

    /**
     * Visible bounds are read only when this combination is recomputed; they are not one of its
     * sources.
     */
    private val locationsLiveData = multiMapLiveData(
        mobilityMapLocationFlyoutProvider.mobilityGroupsLiveData,
        takeMeThereProvider.takeMeThereItems,
        favoriteLocationsProvider.favoritesLiveData,
    ) { mobilityGroups, takeMeThere, favorites ->
        var locations: Iterable<Location> = HashSet<Location>().apply {
            // Entries without a location are skipped through the early return from forEach.
            mobilityGroups
                ?.flatMap { group -> group?.let { dl.M0(it) } ?: emptyList() }
                ?.forEach { request -> add(request.location ?: return@forEach) }
            takeMeThere?.forEach { add(it.location ?: return@forEach) }
            favorites?.forEach { add(it) }
        }
        // ordered by the center of the visible map area when it is known
        mapViewModel.visibleBounds.value?.center?.also { screenCenter ->
            locations = locations.sortedWith(DistanceToCenterComparator(screenCenter))
        }
        locations.map { location -> LocationListItem(activity, location) }
    }

    /**
     * Kept in listView so the observer can fade it; before createView the fades are skipped.
     */
    override fun createView(container: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.haf_map_list_fragment, container, false).apply {
            findViewById<RecyclerView>(R.id.list_map_station).adapter = adapter
        }.also { listView = it }
    }

    override fun getFlyoutType() = TalnolorDataTypes.FlyoutType.LIST

    override fun getDefaultMode(): Flyout.Mode = Flyout.Mode.Height(maxHeight)

    override fun getContentView(): View = headerLazy.value

    override fun onResume(owner: LifecycleOwner) {
        // Set before observing so the observer, bound to this lifecycle, is active straight away.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        mapViewModel.setLocationListVisible(true)

        locationsLiveData.observe(this) { locations ->
            adapter.setLocations(locations)
            // A null or empty list fades the view out.
            if (locations?.isNotEmpty() == true) {
                listView?.fadeIn()
            } else {
                listView?.fadeOut(true)
            }
        }
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts from a fresh flow each time STARTED is
            // reached again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                val positioning = PositioningFlows.positionUpdates(context)
                positioning.collect { position -> adapter.setPosition(position) }
            }
        }
    }

    override fun isCollapsible() = true

    override fun createFragment(): Fragment? = null

    override fun getHeaderView(): View? = null

}
