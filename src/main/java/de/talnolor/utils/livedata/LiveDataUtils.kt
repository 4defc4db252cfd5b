package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import talnolor.ValueChangedListener

/**
 * Null or unset counts as false.
 */
fun LiveData<out Boolean>.and(other: LiveData<out Boolean>) = multiMapLiveData(this, other) { first, second -> first == true && second == true }

/**
 * Each source change recomputes from the changed value and the other source's current value, which
 * is null until that source is set.
 */
fun <T1, T2, R> multiMapLiveData(source1: LiveData<out T1>, source2: LiveData<out T2>, map: (T1?, T2?) -> R): LiveData<R> {
    return MediatorLiveData<R>().also { mediator ->
        mediator.addSource(source1) { mediator.value = map(it, source2.value) }
        mediator.addSource(source2) { mediator.value = map(source1.value, it) }
    }
}

/**
 * Null values are dropped, since LiveData can still hold null despite T : Any.
 */
fun <T : Any> LiveData<T>.observeNonNull(lifecycleOwner: LifecycleOwner, observer: ValueChangedListener<T>) =
    observe(lifecycleOwner) { t -> if (t != null) observer.onChanged(t) }

fun <T1, T2, T3, R> multiMapLiveData(
    source1: LiveData<out T1>,
    source2: LiveData<out T2>,
    source3: LiveData<out T3>,
    map: (T1?, T2?, T3?) -> R
): LiveData<R> {
    return MediatorLiveData<R>().also { mediator ->
        mediator.addSource(source1) { mediator.value = map(it, source2.value, source3.value) }
        mediator.addSource(source2) { mediator.value = map(source1.value, it, source3.value) }
        mediator.addSource(source3) { mediator.value = map(source1.value, source2.value, it) }
    }
}
