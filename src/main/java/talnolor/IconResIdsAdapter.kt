package talnolor

import android.content.Context

/**
 * The location info of a stop (e.g. its facilities) as the message rule [provider] selects them
 * from [data]; shown as not clickable message views under the stop's name.
 */
open class IconResIdsAdapter<T : MessageContainer?>(context: Context?, provider: ItemProvider?, data: T?) :
    ViewListAdapter<T>(context, provider, data, false)
