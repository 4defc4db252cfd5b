package talnolor

import android.content.Context

/**
 * Where a [ConnectionSearch] searches: the app's source of connections, the timetable interface.
 */
class SearchConfig(@JvmField val repository: ConnectionDataSource) {

    companion object {
        @JvmStatic
        fun of(context: Context): SearchConfig = SearchConfig(HciConnectionDataSource(context.applicationContext))
    }
}
