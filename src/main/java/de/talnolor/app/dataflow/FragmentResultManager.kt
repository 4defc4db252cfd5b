package de.talnolor.app.dataflow

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import talnolor.BundleResultListener
import talnolor.TalnolorScreen
import androidx.lifecycle.LifecycleOwner
import talnolor.LiveDataUtils
import talnolor.LivingObserversCleaner
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Klasse, welche Ergebnisse je requestKey speichert und einem registrierten Listener mittels [LifecycleOwner]
 * zur Verfügung stellt.
 */
object FragmentResultManager : LivingObserversCleaner {

    /**
     * Both maps are keyed by requestKey, so each key holds at most one listener and one pending
     * result.
     */
    val listeners = Collections.synchronizedMap(LinkedHashMap<String, LifecycleListener>())
    val pendingResults = Collections.synchronizedMap(LinkedHashMap<String, Bundle>())

    /**
     * Liefert [result] direkt an den mit [requestKey] registrierten Listener, wenn dessen [Lifecycle] mindestens
     * gestartet ist. Andernfalls wird das Ergebnis gespeichert und beim nächsten Start des Listeners nachgereicht.
     */
    @Synchronized
    fun dispatchResult(requestKey: String, result: Bundle) {
        val listener = listeners[requestKey]
        // Results are stored both when no listener is registered and when its lifecycle is below
        // STARTED.
        if (listener != null && listener.lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            listener.listener.onResult(requestKey, result)
        } else {
            // Only the latest result per key is kept. A second dispatch before the listener starts
            // replaces the first one.
            pendingResults[requestKey] = result
        }
    }

    /**
     * Entfernt alle toten Listener und bringt die [Lifecycle]-Observers auf den aktuellen Stand, sofern sich diese
     * geändert haben.
     */
    @Synchronized
    override fun removeDeadListeners(livingObservers: Collection<TalnolorScreen>) {
        // Listeners whose owner is detached from the living screens lose their observer and their
        // entry. The remaining ones are moved onto their owner's current lifecycle below.
        listeners.entries.removeAll {
            val lifecycleOwner = it.value.lifecycleOwner
            val owner = LiveDataUtils.isDetachedFromLivingViews(lifecycleOwner, livingObservers)
            if (owner) it.value.unregister()
            return@removeAll owner
        }
        listeners.entries.forEach { it.value.updateLifecycleObserver() }
    }

    /**
     * Registriert [listener] unter [requestKey]; ein zuvor unter diesem Schlüssel registrierter Listener wird
     * abgemeldet.
     */
    @Synchronized
    fun register(requestKey: String, lifecycleOwner: LifecycleOwner, listener: BundleResultListener) {
        val newListener = LifecycleListener(requestKey, lifecycleOwner, listener)

        val oldListener = listeners.put(requestKey, newListener)
        lifecycleOwner.lifecycle.addObserver(newListener)
        // The old listener is unregistered after the new one is stored, so its ON_DESTROY handler
        // does not remove the entry that now belongs to the new listener.
        oldListener?.unregister()
    }

    /**
     * Beobachtet den [Lifecycle] des [LifecycleOwner] und reicht beim Start gespeicherte Ergebnisse aus
     * [pendingResults] an den Listener nach.
     */
    class LifecycleListener(
        val requestKey: String,
        val lifecycleOwner: LifecycleOwner,
        val listener: BundleResultListener
    ) : LifecycleEventObserver {

        var lifecycle = lifecycleOwner.lifecycle

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_START -> {
                    // Removing before delivering hands a pending result over at most once.
                    pendingResults.remove(requestKey)?.let {
                        listener.onResult(requestKey, it)
                    }
                }

                Lifecycle.Event.ON_DESTROY -> {
                    // Ein TalnolorScreen wird nur dann abgemeldet, wenn er als Dialog angezeigt wird.
                    if (source is TalnolorScreen && !source.showsDialog) {
                        return
                    }

                    unregister()
                    listeners.remove(requestKey)
                }

                else -> {}
            }
        }

        /**
         * Entfernt den Observer dieser Instanz.
         */
        fun unregister() {
            lifecycle.removeObserver(this)
        }

        /**
         * Sobald sich der Lifecycle des [LifecycleOwner] geändert hat, wird der Observer neu registriert,
         * um den neuen [Lifecycle] zu übernehmen.
         */
        fun updateLifecycleObserver() {
            val livingObserver = lifecycleOwner
            // Only TalnolorScreen owners are rebound. Other owners keep the lifecycle captured at
            // construction.
            if (livingObserver is TalnolorScreen && lifecycle != livingObserver.lifecycle) {
                lifecycle.removeObserver(this)
                lifecycle = livingObserver.lifecycle
                // Adding an observer replays events up to the current state, so a lifecycle that
                // is already started gets ON_START and receives any pending result.
                lifecycle.addObserver(this)
            }
        }
    }
}
