/*
 * Collects listeners and tells them on the main thread when the device goes online or offline.
 * When no ConnectivityManager is stored, addListener registers the default network callback;
 * removing the last listener unregisters it and clears the stored manager and last state. Each
 * callback runs stateChanged, which reads the active network, compares it with lastState and posts
 * only real changes. The object's lock guards all shared fields.
 */
package de.talnolor.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.core.content.getSystemService

/**
 * Tells listeners on the main thread when the device goes online or offline. Watches the network
 * only while there are listeners.
 */
object InternetStateMonitor {

    /** Receives changes of the internet connection. */
    fun interface InternetStateListener {
        fun onInternetStateChanged(online: Boolean)
    }

    private val listeners = mutableSetOf<InternetStateListener>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var connectivityManager: ConnectivityManager? = null
    private var lastState: Boolean? = null

    /**
     * Both events only trigger a fresh read of the active network; which event came is not used.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = stateChanged()
        override fun onLost(network: Network) = stateChanged()
    }

    /** Adds the listener and tells it the current state. */
    @JvmStatic
    fun addListener(context: Context, listener: InternetStateListener) {
        val appContext = context.applicationContext
        val online = AppUtils.isDeviceOnline(appContext)
        synchronized(this) {
            listeners.add(listener)
            if (connectivityManager == null) {
                connectivityManager = appContext.getSystemService<ConnectivityManager>()?.also {
                    try {
                        it.registerDefaultNetworkCallback(networkCallback)
                    } catch (e: RuntimeException) {
                        // without callbacks the listeners only get the current state
                    }
                }
            }
            // Storing the state just read means later callbacks notify only when it differs from
            // what the new listener is told.
            lastState = online
        }
        mainHandler.post { listener.onInternetStateChanged(online) }
    }

    @JvmStatic
    fun removeListener(listener: InternetStateListener) {
        synchronized(this) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                connectivityManager?.let {
                    try {
                        it.unregisterNetworkCallback(networkCallback)
                    } catch (e: RuntimeException) {
                        // was not registered
                    }
                }
                connectivityManager = null
                // Clearing the state lets the next registration start fresh.
                lastState = null
            }
        }
    }

    private fun stateChanged() {
        val targets: List<InternetStateListener>
        val online: Boolean
        synchronized(this) {
            // Once the last listener is gone the manager is null, so late callbacks do nothing.
            val cm = connectivityManager ?: return
            @Suppress("DEPRECATION")
            online = cm.activeNetworkInfo?.isConnected == true
            if (online == lastState) return
            lastState = online
            // The listeners are copied under the lock so that the posted loop runs without it
            // while others add or remove listeners.
            targets = listeners.toList()
        }
        mainHandler.post { targets.forEach { it.onInternetStateChanged(online) } }
    }
}
