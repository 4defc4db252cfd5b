package talnolor

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Implementation of a simple readWrite-delegate.
 *
 * @property initialValue Value to be returned first.
 */
class ValueDelegate(val initialValue: Any?) : ReadWriteProperty<Any, Any?> {

    /**
     * Internal value currently being stored.
     */
    private var value = initialValue

    /**
     * thisRef and property are ignored, so properties sharing one instance share one value.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Any?) {
        this.value = value
    }
}
