package talnolor

import android.app.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LocationDetailsViewModel.refreshLocationData() {
    _loadingLiveData.value = true
    // The request runs on the IO dispatcher; the loading flag is set before and cleared after it,
    // on the caller's context.
    withContext(Dispatchers.IO) {
        MapUtils.sendLocationRequest(
            getApplication<Application>(),
            start,
            LocationRequestContext(getApplication<Application>()),
            null
        )
    }
    _loadingLiveData.value = false
}
