package talnolor

import android.content.Context

/**
 * The app's component: made once by the application when it starts (see [AppServices]), with
 * the application context. Screens reach it through [AppServices], [InstanceHolder] or
 * [instance] to create the launchers and handlers they need.
 */
open class AppComponent(context: Context) {

    val context: Context = context.applicationContext

    init {
        instance = this
    }

    companion object {
        @JvmStatic
        var instance: AppComponent? = null
            private set
    }
}
