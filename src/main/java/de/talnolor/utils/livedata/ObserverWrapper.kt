package de.talnolor.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import talnolor.ValueChangedListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Forwards a value to [observer] only while an event is pending, and reports
 * the owner once its lifecycle is destroyed.
 */
class ObserverWrapper<T>(
    val owner: LifecycleOwner,
    val observer: ValueChangedListener<T>,
    onOwnerDestroyed: (LifecycleOwner) -> Unit
) :
    ValueChangedListener<T> {
    val eventPending = AtomicBoolean(false)
    val lifecycleObserver = LifecycleEventObserver { source, _ ->
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            onOwnerDestroyed(source)
        }
    }

    init {
        owner.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onChanged(value: T) {
        // compareAndSet clears the flag as it reads it, so one pending event reaches observer at
        // most once, even with concurrent calls.
        if (eventPending.compareAndSet(true, false)) {
            observer.onChanged(value)
        }
    }
}
