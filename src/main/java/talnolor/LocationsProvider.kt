/*
 * Observes the item list while attached and, on each change, cancels the running load, loads every
 * item in the owner's lifecycle scope and replaces the value set. The difference to the previous
 * set goes to the callbacks: removals first, then additions. release undoes attach by removing the
 * observer and cancelling the load.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Turns the items of [getItems] into map values (loaded by [load]) while attached. [values] holds
 * the loaded values; additions and removals are reported to the attach callbacks.
 */
abstract class LocationsProvider<I, O> {

    /** Whether the last values are kept after release. */
    open val isRetainLast: Boolean
        get() = false

    abstract suspend fun load(item: I, context: Context): O

    abstract fun getItems(): LiveData<List<I>>

    private val mutableValues = MutableLiveData<Set<O>>()
    val values: LiveData<Set<O>>
        get() = mutableValues

    private var itemsObserver: Observer<List<I>>? = null
    private var loadJob: Job? = null

    open fun attach(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<O>) -> Unit,
        onItemsRemoved: (Set<O>) -> Unit
    ) {
        val observer = Observer<List<I>> { items ->
            loadJob?.cancel()
            loadJob = lifecycleOwner.lifecycleScope.launch {
                // Items load one after another; equal results collapse in the set.
                val loaded = (items ?: emptyList()).map { load(it, context) }.toSet()
                val old = mutableValues.value ?: emptySet()
                mutableValues.value = loaded
                // For example, old {A,B} and loaded {B,C} report removed {A}, then added {C}.
                onItemsRemoved(old - loaded)
                onItemsAdded(loaded - old)
            }
        }
        itemsObserver = observer
        getItems().observe(lifecycleOwner, observer)
    }

    open fun release() {
        itemsObserver?.let { getItems().removeObserver(it) }
        itemsObserver = null
        loadJob?.cancel()
        loadJob = null
        // Clearing here does not call onItemsRemoved.
        if (!isRetainLast) {
            mutableValues.value = emptySet()
        }
    }
}
