/*
 * Property delegate holding one nullable value of any type; the starting value is kept apart and
 * stays readable after writes, and the owner and property arguments are ignored.
 */
package talnolor

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ReadWriteValue(initialValue: Any?) : ReadWriteProperty<Any, Any?> {
    val initialValue: Any? = initialValue
    var value: Any? = initialValue
    override fun getValue(thisRef: Any, property: KProperty<*>): Any? {
        return value
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Any?) {
        this.value = value
    }
}
