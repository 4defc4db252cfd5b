package talnolor

import android.content.Context

/**
 * Holds the application context for code that has none at hand.
 */
object AppContextHolder {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    fun setAppContext(context: Context) {
        this.context = context.applicationContext ?: context
    }
}
