package talnolor

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds one set of request parameters that views and view models observe. Readers get a copy made
 * by [copy], so a change shows only once it is set again.
 */
open class ObservableParams<T>(initialValue: T, private val copy: (T) -> T) {

    @Volatile
    private var held: T = initialValue

    private val liveValue = MutableLiveData(initialValue)

    /**
     * The params as they are set; observers get every new value.
     */
    val value: LiveData<T>
        get() = liveValue

    /**
     * A copy of the current params.
     */
    fun get(): T = copy(held)

    fun set(value: T) {
        held = value
        // Off the main thread the value is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveValue.value = value
        } else {
            liveValue.postValue(value)
        }
        onValueSet(value)
    }

    /**
     * Changes a copy of the current params and sets it.
     */
    fun modify(modification: T.() -> Unit) {
        set(get().apply(modification))
    }

    /**
     * Called with each value set.
     */
    protected open fun onValueSet(value: T) {}
}
