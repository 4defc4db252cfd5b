/*
 * Starts a ticker that waits for the next full minute, then on each minute boundary re-renders
 * every StationTableItem in the adapter on the main thread and notifies the adapter per row. A
 * lifecycle observer cancels that ticker on ON_DESTROY and then removes itself.
 */
package de.talnolor.location.stationtable

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import de.talnolor.utils.DateTimeUtils
import talnolor.LifecycleOwner
import talnolor.StationTableResultAdapter
import talnolor.StationTableItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Re-renders the station table items at the start of every minute until the lifecycle is destroyed.
 */
fun CoroutineScope.startTicking(lifecycle: Lifecycle, adapter: StationTableResultAdapter) {
    launch {
        // The loop runs on Dispatchers.Default so its waiting stays off the main thread, and only
        // the rendering switches to Main.
        val ticker = launch(Dispatchers.Default) {
            // wait for the start of the next minute
            delay(60000L - DateTimeUtils.currentTimeMillis % 60000L)
            while (true) {
                withContext(Dispatchers.Main) {
                    // Rows whose item is not a StationTableItem are skipped and not notified.
                    repeat(adapter.itemCount) { adapterIndex ->
                        (adapter.getItem(adapterIndex) as? StationTableItem)?.run {
                            render()
                            adapter.notifyItemChanged(adapterIndex)
                        }
                    }
                }
                // The remaining wait is worked out again on every pass, so render time does not
                // add up to drift. At 12:00:00.250 the remainder is 250 ms, so the wait is 59750
                // ms.
                delay(60000L - DateTimeUtils.currentTimeMillis % 60000L)
            }
        }
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ticker.cancel()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }
}
