package haf

import android.content.Context
import java.util.WeakHashMap

/**
 * Access to the displays for one activity; one helper is kept per context in [instances].
 */
class DisplayManagerHelper(val context: Context) {
    companion object {
        @JvmField
        val instances: MutableMap<Context, DisplayManagerHelper> = WeakHashMap()
    }
}
