/*
 * Holds the station table screen's auto-refresh loop, which only stops when its coroutine is
 * cancelled.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes.SearchMode
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.delay

// Waits a minute, then reloads online each time the refresh interval since the last update has passed.
suspend fun StationTableResultScreen.keepRefreshingOnline() {
    // A zero or negative interval turns off refreshing entirely.
    if (StationTableResultScreen.refreshIntervalMs <= 0L) {
        return
    }
    delay(60000L)
    // The wait is what remains of the interval, so an interval of 120000 ms with the last update
    // 50000 ms ago gives 70000.
    var timeToSleep = lastUpdateTime + StationTableResultScreen.refreshIntervalMs - DateTimeUtils.currentTimeMillis
    while (true) {
        delay(timeToSleep)
        if (lastUpdateTime + StationTableResultScreen.refreshIntervalMs <= DateTimeUtils.currentTimeMillis) {
            // If a search is already running, no new search is started and the loop simply
            // recomputes the wait.
            if (!refreshing) {
                reloadPending = true
                stationTableResult?.startSearch(SearchMode.ONLINE_ONLY)
            }
        }
        timeToSleep = lastUpdateTime + StationTableResultScreen.refreshIntervalMs - DateTimeUtils.currentTimeMillis
    }
}
