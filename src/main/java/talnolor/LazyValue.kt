/*
 * A Lazy holder that runs its initializer on the first read of value and caches the result.
 * UrlUtils.INSTANCE serves as the marker for a value not yet computed, so a computed null still
 * counts as initialized.
 */
package talnolor

import java.io.Serializable

public class LazyValue<T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    // sentinel marking a value that has not been computed yet
    private var _value: Any? = UrlUtils.INSTANCE

    override val value: T
        get() {
            if (_value === UrlUtils.INSTANCE) {
                val initializerValue = initializer
                _value = initializerValue!!()
                // The initializer is cleared after its single use so its captured state can be
                // collected.
                initializer = null
            }
            @Suppress("UNCHECKED_CAST")
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== UrlUtils.INSTANCE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}
