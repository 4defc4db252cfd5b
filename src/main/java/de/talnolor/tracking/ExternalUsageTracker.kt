package de.talnolor.tracking

import android.content.Intent

/** Tracks calls of the app from outside, e.g. by a link that opens a screen of the app. */
object ExternalUsageTracker {
    /** Tracks [intent] as external call when it opens a link (action VIEW with data). */
    @JvmStatic
    fun trackIntent(intent: Intent?) {
        val data = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data ?: return
        Webbug.trackEvent("external-call", Webbug.Param("type", data.host ?: data.scheme))
    }
}
