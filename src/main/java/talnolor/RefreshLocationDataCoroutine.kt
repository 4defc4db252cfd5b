/*
 * Sets loading, searches for the start location on the IO dispatcher, then clears loading. The
 * search result itself is not used.
 */
package talnolor

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocationDetailsViewModel.refreshLocationData() {
    loadingSource.value = true
    withContext(Dispatchers.IO) {
        HciLocationRepository(getApplication<Application>()).search(
            LocationRequestParams().apply { location = start }
        )
    }
    loadingSource.value = false
}
