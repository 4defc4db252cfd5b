package de.talnolor.tracking

import android.app.Activity
import android.content.Context
import android.util.Log
import de.talnolor.utils.AppUtils

/**
 * The app's usage tracking: screens and events with their parameters, inside sessions that are
 * started and ended by the app. Only what is tracked while a session is open counts. No tracking
 * service is part of this build, so tracked entries only go to the log of debug builds.
 */
object Webbug {
    private const val TAG = "TRACKING"

    /** A named parameter of a tracked screen or event. */
    class Param(@JvmField val name: String, @JvmField val value: String?) {
        override fun toString() = "$name=$value"
    }

    private var openSessions = 0
    private var sessionIndex = 0

    private val isSessionOpen get() = synchronized(this) { openSessions > 0 }

    /**
     * Opens a session; the first one starts the tracking session.
     * @return the number that [endSession] takes to close this session again
     */
    @JvmStatic
    fun startSession(context: Context): Int = synchronized(this) {
        if (openSessions++ == 0) {
            log { "session started" }
        }
        ++sessionIndex
    }

    /** Closes a session opened by [startSession]; the last one ends the tracking session. */
    @JvmStatic
    fun endSession(index: Int) {
        synchronized(this) {
            if (openSessions == 0) return
            if (--openSessions == 0) {
                log { "session ended ($index)" }
            }
        }
    }

    /** Ends the session at once, however many were opened, e.g. when the user turns tracking off. */
    @JvmStatic
    fun forceEndSession() {
        synchronized(this) {
            if (openSessions == 0) return
            openSessions = 0
            log { "session ended" }
        }
    }

    @JvmStatic
    fun trackScreen(activity: Activity?, name: String, vararg params: Param) {
        if (!isSessionOpen) return
        val map = params.toMap()
        log { "screen $name $map" }
    }

    @JvmStatic
    fun trackEvent(name: String, vararg params: Param) {
        if (!isSessionOpen) return
        val map = params.toMap()
        log { "event $name $map" }
    }

    /** A screen reported by a web page (e.g. the web ticket shop) under its [category]. */
    @JvmStatic
    fun trackExternalScreen(activity: Activity?, category: String, name: String, params: Map<String, String>) {
        if (!isSessionOpen) return
        log { "screen $category/$name $params" }
    }

    /** An event reported by a web page (e.g. the web ticket shop) under its [category]. */
    @JvmStatic
    fun trackExternalEvent(category: String, name: String, params: Map<String, String>) {
        if (!isSessionOpen) return
        log { "event $category/$name $params" }
    }

    private fun Array<out Param>.toMap(): Map<String, String?> = associate { it.name to it.value }

    private inline fun log(message: () -> String) {
        if (AppUtils.isDebug()) Log.d(TAG, message())
    }
}
