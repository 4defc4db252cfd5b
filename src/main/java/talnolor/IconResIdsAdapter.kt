package talnolor

import android.content.Context
import de.talnolor.utils.ImageUtils

/**
 * The location info of a stop (e.g. its facilities) as the message rule [provider] selects them
 * from [data]; shown as not clickable message views under the stop's name.
 */
open class IconResIdsAdapter<T : MessageContainer?>(context: Context?, provider: ItemProvider?, data: T?) :
    ViewListAdapter<T>(context, provider, data, false) {

    /**
     * The icon of each selected message, in message order (for views that show the messages as
     * icons only, e.g. the travel infos of a connection).
     */
    val iconResIds: List<Int>
        get() {
            val ctx = context ?: return emptyList()
            return messageList?.map { ImageUtils.getMessageIconResIdByType(ctx, it) } ?: emptyList()
        }
}
