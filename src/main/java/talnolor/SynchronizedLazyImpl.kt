/*
 * Computes a value on first access and caches it, so concurrent callers share one computation. The
 * value getter reads the volatile _value without locking. Only while _value still holds the u5.b_3
 * marker does it lock on the instance, check again, run the initializer and store the result. a()
 * and toString use the same marker to tell whether that has happened.
 */
package talnolor

import java.io.Serializable

internal class SynchronizedLazyImpl<out T>(initializer: em0<T>, lock: Any? = null) : hg1<T>, Serializable {
    private var initializer: em0<out T>? = initializer
    @Volatile private var _value: Any? = u5.b_3
    // The instance itself is always the monitor, whatever lock is passed
    private val lock = this

    override val value: T
        get() {
            val current = this._value
            if ((current !== u5.b_3))
                return current as T
            return synchronized(lock) {
                val lockedValue = this._value
                if ((lockedValue !== u5.b_3)) {
                    lockedValue as T
                } else {
                    val initializerFunction = this.initializer!!
                    val computedValue = initializerFunction.invoke()
                    this._value = computedValue
                    // If invoke throws, this line is never reached, so _value keeps the marker and
                    // the next access runs the initializer again.
                    this.initializer = null
                    computedValue as T
                }
            }
        }

    override fun a(): Boolean = (this._value !== u5.b_3)

    override fun toString(): String {
        return (if ((this._value !== u5.b_3)) {
        this.value.toString()
        } else {
            "Lazy value not initialized yet."
        }).toString()
    }
}
