package de.talnolor.wear

import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable
import de.talnolor.utils.AppUtils
import talnolor.AppContextHolder
import java.util.Locale

/**
 * Sends the phone app's configuration to the watch when the watch asks for it
 * (data item "/talnolor/config/initial_sync", see WearCommunicationListener).
 */
object WearSync {
    const val PATH_CONFIG = "/talnolor/config/data"

    @JvmStatic
    fun syncInitialConfig() {
        val context = AppContextHolder.context ?: return
        val config = hashMapOf(
            "language" to Locale.getDefault().language,
            "appVersion" to AppUtils.getAppVersionName(false)
        )
        val request = PutDataRequest.create(PATH_CONFIG).setData(AppUtils.encodeData(ObjectSerializer.serialize(config)))
        Wearable.getDataClient(context).putDataItem(request)
    }
}
