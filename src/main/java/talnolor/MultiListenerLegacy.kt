// Members of MultiListener that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
package talnolor
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.material.navigation.NavigationView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.spf.R
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.PhotoShooter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The members of MultiListener for PushAboActions.ResultCallback, LocationService.LastLocationCallback and
// EventStore.Function: its one caller (AvatarPhotoHelper, kind 2) uses it only as the avatar menu's
// NavigationView.OnNavigationItemSelectedListener, and what they use (PushSubscriptionsFragment.ActionHandler,
// HaconMapComponent.zoomAfterPositioning, LocationFinder.mCancelled/mTimeoutJob, CurrentLocationContinuation,
// EventContext, EventRowCollector, CachedEvent, EventStore.getContextId/config) exists nowhere (another
// version). Moved here as they stood.
private class MultiListenerResultCallback(private val owner: Any, private val arg: Any, private val kind: Int) : PushAboActions.ResultCallback {
    /**
     * Ignores params and regroups the subscribed parameters, using the activity and view navigator
     * of the handler's fragment.
     */
    override fun onResult(params: RequestParams) {
        val handler = owner as PushSubscriptionsFragment.ActionHandler
        val actions = arg as PushAboActions
        // requireActivity throws if the fragment is no longer attached to an activity.
        val activity = handler.fragment.requireActivity()
        val navigation = handler.fragment.getViewNavigator()
        actions.groupSubscribedParams(activity, navigation, null)
    }
}

private class MultiListenerLastLocationCallback(private val owner: Any, private val arg: Any, private val kind: Int) : LocationService.LastLocationCallback {
    override fun set(positioning: GeoPositioning?) {
        // Kind 1 zooms the map to the found position; every other kind drives the location finder.
        when (kind) {
            1 -> HaconMapComponent.zoomAfterPositioning(owner as HaconMapComponent, arg as ZoomPositionBuilder, positioning)
            else -> {
                val finder = owner as LocationFinder
                val lastLocationTaskCancelled = arg as Ref.BooleanRef
                // A known position on a search that is still running starts the continuation on
                // GlobalScope and stores its Job as the finder's timeout job.
                if (positioning != null && !finder.mCancelled) {
                    finder.mTimeoutJob = GlobalScope.launch(block = CurrentLocationContinuation(finder, positioning, lastLocationTaskCancelled, null))
                } else synchronized(finder) {
                    if (!finder.mCancelled) finder.mLocationService.requestLocation(finder.mCurrentLocationRequest)
                }
            }
        }
    }
}

/**
 * Reads the events stored for one context, at most the configured batch size, then loads their
 * metadata in one query and rebuilds each event with it.
 */
private class MultiListenerEventStoreFunction(private val owner: Any, private val arg: Any, private val kind: Int) : EventStore.Function {
    override fun apply(o: Any?): Any {
        val store = owner as EventStore
        val eventContext = arg as EventContext
        val database = o as SQLiteDatabase
        val list = ArrayList<CacheKey>()
        val contextId = store.getContextId(database, eventContext)
        // When the context has no id, no events are read and the list stays empty.
        if (contextId != null) {
            // The limit argument is the configured maximum batch size, turned into a string
            // because query takes the limit as text.
            val cursor = database.query(
                "events", arrayOf("_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"),
                "context_id = ?", arrayOf<String?>(contextId.toString()), null, null, null, store.config.getMaxBatchSize().toString()
            )
            EventStore.withCursor(cursor, EventRowCollector(store, list, eventContext))
        }
        val map = HashMap<Long, MutableSet<EventStore.Metadata>>()
        // Builds the IN clause from each entry's timestamp, with commas only between entries:
        // timestamps 4 and 7 give "event_id IN (4,7)".
        val builder = StringBuilder("event_id IN (")
        for (index in list.indices) {
            builder.append(list[index].timestamp)
            if (index < list.size - 1) builder.append(',')
        }
        builder.append(')')
        val cursor = database.query("event_metadata", arrayOf("event_id", "name", "value"), builder.toString(), null, null, null, null)
        EventStore.withCursor(cursor, MultiCallbackListener(map, 2))
        // attach the loaded metadata to every event that has some
        val iterator: MutableListIterator<CacheKey> = list.listIterator()
        while (iterator.hasNext()) {
            val event = iterator.next()
            // Entries whose id has no metadata in the map are left as they are.
            if (!map.containsKey(event.timestamp.toLong())) continue
            val eventBuilder = event.location.toBuilder()
            val set = map[event.timestamp.toLong()]!!
            for (metadata in set) eventBuilder.addMetadata(metadata.name, metadata.value)
            val id = event.timestamp
            val context = event.profile
            // Replaces the entry in place, so the list keeps the query's order and length.
            iterator.set(CachedEvent(id, context, eventBuilder.build()))
        }
        return list
    }
}
