/*
 * Finds a connection from the device's current position to a destination and shows the first one
 * on the map. run on a QuickWalkRequestJob resolves the position on a new thread, then blocks on a
 * one-count latch. The position callback starts a search, and every ending (result, error, no
 * position, cancellation) counts the latch down. cancel marks the active job, stops its search and
 * releases the latch itself.
 */
package talnolor

import android.app.Activity
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import de.talnolor.utils.CurrentPositionResolver
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class QuickWalkManager(
    @JvmField val activity: Activity,
    @JvmField val permissionRequestHandler: ModuleDataSource,
    @JvmField val mapViewModel: MapViewModel
) {

    @JvmField
    var activeJob: QuickWalkRequestJob? = null

    fun cancel() {
        val job = activeJob
        if (job != null) {
            // Setting the flag first makes a position or result arriving afterwards skip the
            // search and the map updates.
            job.cancelled = true
            val pending: ConnectionSearch? = job.pendingJob
            if (pending != null) {
                pending.runner.cancel()
            }
            // Releases a run still blocked in await even if no callback will arrive.
            job.latch.countDown()
        }
        activeJob = null
    }

    class QuickWalkRequestJob(
        @JvmField val activity: Activity,
        @JvmField val permissionRequestHandler: ModuleDataSource,
        @JvmField val destination: Location,
        @JvmField val mapViewModel: MapViewModel
    ) : ConnectionSearch.Listener, Runnable, PositionResolveCallback {

        @JvmField
        var pendingJob: ConnectionSearch? = null

        @JvmField
        var cancelled: Boolean = false

        @JvmField
        val latch = CountDownLatch(1)

        override fun onError(error: LoadError) {
            latch.countDown()
            mapViewModel.postMessage(de.talnolor.android.map.R.string.haf_map_notification_quick_walk_error)
        }

        override fun onResult(request: RequestParams?, connections: ConnectionList?) {
            if (!cancelled && connections != null
                && connections.getConnectionCount() > 0) {
                mapViewModel.select(null)
                val connection = connections.getConnection(0)
                // The route is added to the map in a coroutine, and the zoom follows once that
                // finishes; run does not wait for it.
                GlobalScope.launch {
                    val data: MapData? = mapViewModel.addToMapAsync(connection).await()
                    if (data != null) {
                        mapViewModel.zoom(data, true)
                    }
                }
                if (connection != null && connection.getSectionCount() > 0) {
                    val section = connection.getSection(0)
                    mapViewModel.showSection(connection, section, true, true, true)
                }
            }
            latch.countDown()
        }

        override fun onPositionResult(location: Location?, status: Int) {
            if (location == null) {
                mapViewModel.postMessage(de.talnolor.android.map.R.string.haf_map_notification_quick_walk_error)
                latch.countDown()
            } else if (!cancelled) {
                val params = RequestParams(location, destination, TalnolorDateTime())
                params.requestKey = "RQ_QUICK_WALK"
                val search = ConnectionSearch(SearchConfig.of(activity), params)
                pendingJob = search
                // The job listens to its own search, so onResult or onError releases the latch
                // later.
                search.setListener(this)
                search.start()
            } else {
                latch.countDown()
            }
        }

        override fun onCancel() {
            latch.countDown()
        }

        override fun run() {
            CurrentPositionResolver(activity, permissionRequestHandler, DeviceLocationService(activity), this, 0)
                .setShowWaitDialog(false)
                .setShowErrorDialog(false)
                .startOnNewThread()
            try {
                latch.await()
            } catch (ex: InterruptedException) {
                val pending: ConnectionSearch? = pendingJob
                if (pending != null) {
                    pending.runner.cancel()
                }
            }
        }
    }
}
