package de.talnolor.utils

import android.app.Activity
import android.content.Context
import talnolor.ContextHolder2
import talnolor.FilterRunnable
import talnolor.TalnolorViewHost
import talnolor.TariffNavigation
import java.lang.ref.WeakReference

object MessagingUtils {

    /**
     * Tariff searches started from a message's tariff link: the host activity sets, with [init],
     * the callback that shows their results in its navigation.
     */
    object TariffHandler {

        private var contextRef: WeakReference<Context>? = null

        @JvmStatic
        var callback: FilterRunnable.FilterCallback? = null
            private set

        /**
         * The context, while it lives; null before [init].
         */
        @JvmStatic
        val context: Context?
            get() = contextRef?.get()

        @JvmStatic
        fun init(context: Context, callback: FilterRunnable.FilterCallback) {
            contextRef = WeakReference(context)
            this.callback = callback
        }
    }
}

/**
 * The callback that shows the results of tariff searches (see [MessagingUtils.TariffHandler]) in
 * [navigation].
 */
fun ContextHolder2.createTariffHandler(activity: Activity, navigation: TalnolorViewHost): FilterRunnable.FilterCallback =
    TariffNavigation(activity, navigation, false, null)
