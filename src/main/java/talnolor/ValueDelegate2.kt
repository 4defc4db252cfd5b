package talnolor

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegate that keeps one value in its own field, starts from initialValue and returns
 * whatever was last set.
 */
internal class ValueDelegate<T>(val initialValue: T) : ReadWriteProperty<Any, T> {
    var value: T = initialValue
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
    }
}
