package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import talnolor.Message

object ImageUtils {

    /** The drawable "haf_<iconName>" of the message, or the info icon when there is none. */
    @JvmStatic
    fun getMessageIconResIdByType(context: Context, message: Message): Int =
        GraphicUtils.getIconResIdByName(context, "haf_" + message.iconName, R.drawable.haf_ic_rt_info)

    /** The drawable of [getMessageIconResIdByType]. */
    @JvmStatic
    fun getMessageIconByType(context: Context, message: Message): Drawable? =
        ContextCompat.getDrawable(context, getMessageIconResIdByType(context, message))
}
