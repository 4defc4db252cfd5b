package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

/**
 * One message of a push subscription or an RSS channel ([item]) as a list shows it: when it came
 * ([received], shown as [dateText]), its [message], whether it is unread ([isNew]) and an [icon].
 * Lists order the newest message first.
 */
class PushMessageItemViewModel<T>(
    context: Context,
    val item: T,
    date: String?,
    val message: String?,
    val received: TalnolorDateTime?,
    val isNew: Boolean,
    val icon: Drawable?,
) : Comparable<PushMessageItemViewModel<*>> {

    private val appContext: Context = context.applicationContext ?: context

    /** The date given, or else the date and time of [received]. */
    val dateText: String? = date ?: received?.let {
        "${StringUtils.getNiceDate(appContext, it, true, DateFormatType.NORMAL)}, ${StringUtils.getNiceTime(appContext, it)}"
    }

    /** The message [other] with its unread state set to [isNew]. */
    constructor(other: PushMessageItemViewModel<out T>, isNew: Boolean) :
            this(other.appContext, other.item, other.dateText, other.message, other.received, isNew, other.icon)

    override fun compareTo(other: PushMessageItemViewModel<*>): Int {
        val mine = received?.mutableDateTime?.millis ?: Long.MIN_VALUE
        val theirs = other.received?.mutableDateTime?.millis ?: Long.MIN_VALUE
        return theirs.compareTo(mine)
    }
}
