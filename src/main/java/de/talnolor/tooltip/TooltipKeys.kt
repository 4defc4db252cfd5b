package de.talnolor.tooltip

import android.content.Context

/**
 * The tooltips of the app as three parallel array resources: the keys, their texts and how often
 * each may be shown.
 */
class TooltipKeys(val keysResId: Int, val textsResId: Int, val countLimitsResId: Int) {

    fun getText(context: Context, key: String?): CharSequence? {
        val index = indexOf(context, key)
        return if (index >= 0) context.resources.getTextArray(textsResId).getOrNull(index) else null
    }

    /**
     * @return how often the tooltip may be shown; unknown keys are not limited
     */
    fun getCountLimit(context: Context, key: String?): Int {
        val index = indexOf(context, key)
        return if (index >= 0) context.resources.getIntArray(countLimitsResId).getOrElse(index) { Int.MAX_VALUE } else Int.MAX_VALUE
    }

    fun indexOf(context: Context, key: String?): Int =
        if (key == null) -1 else context.resources.getStringArray(keysResId).indexOf(key)
}
