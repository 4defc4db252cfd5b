package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.data.push.PushDatabase
import de.talnolor.data.rss.RssDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A changed data version (DATA_VERSION) drops all stored data: the host activity clears the
 * preference stores, this task empties the app's databases (news and push subscriptions).
 */
class DataResetTask : StartupTask(StartupTaskType.NORMAL) {

    override suspend fun run(activity: DialogActivityRef) {
        val dataVersion = MainConfig.getInstance().getString("DATA_VERSION", "4")
        val store = activity.getSharedPreferences("datareset", Context.MODE_PRIVATE)
        val lastVersion = store.getString("DATA_VERSION", null)
        if (lastVersion != null && lastVersion != dataVersion) {
            withContext(Dispatchers.IO) {
                RssDatabase.getInstance(activity).clearAllTables()
                PushDatabase.getInstance(activity).clearAllTables()
            }
        }
        store.edit().putString("DATA_VERSION", dataVersion).apply()
    }
}
