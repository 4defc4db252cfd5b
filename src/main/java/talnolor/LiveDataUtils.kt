package talnolor

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.Event

/**
 * Helpers to set LiveData values from any thread.
 */
object LiveDataUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Sets the value at once on the main thread; from another thread it is set on the main thread
     * as soon as possible.
     */
    @JvmStatic
    fun <T> postToUiThreadNow(liveData: MutableLiveData<T>, value: T) {
        if (isMainThread()) {
            liveData.value = value
        } else {
            mainHandler.post { liveData.value = value }
        }
    }

    /** Sets the value like [postToUiThreadNow]. */
    @JvmStatic
    fun <T> setValue(liveData: MutableLiveData<T>, value: T) {
        postToUiThreadNow(liveData, value)
    }

    /** Sets the value only when it differs from the current one, so observers see changes only. */
    @JvmStatic
    fun <T> update(liveData: MutableLiveData<T>, value: T) {
        if (isMainThread()) {
            if (liveData.value != value) {
                liveData.value = value
            }
        } else {
            mainHandler.post { update(liveData, value) }
        }
    }

    /** Sends the value as a new one-time [Event]. */
    @JvmStatic
    fun <T> emit(liveData: MutableLiveData<Event<T>>, value: T) {
        postToUiThreadNow(liveData, Event(value))
    }

    /** Sends a one-time [Event] without content. */
    @JvmStatic
    fun trigger(liveData: MutableLiveData<Event<Unit>>) {
        emit(liveData, Unit)
    }

    /**
     * Walks up the parent chain. A dialog screen or a screen in livingTopLevelViews means still
     * attached. Running out of parents means detached. An ancestor that is not a TalnolorScreen gives
     * false.
     */
    fun isDetachedFromLivingViews(node: LifecycleOwner, livingTopLevelViews: Collection<Any?>): Boolean {
        var current: Any? = node
        while (current is TalnolorScreen) {
            val screen = current as TalnolorScreen?
            if (screen!!.showsDialog || livingTopLevelViews.contains(current)) {
                return false
            } else {
                // parentView is only used when there is no parent fragment.
                current = screen.parentFragment
                if (current == null) {
                    current = screen.parentView
                }
                if (current == null) {
                    return true
                }
            }
        }
        return false
    }
}
