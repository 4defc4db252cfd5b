/*
 * A property delegate that keeps one value in its own field, seeded at construction; each read
 * returns whatever the last write stored.
 */
package talnolor

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class CurrentNodeDelegate<T>(private val initial: T) : ReadWriteProperty<Any, T> {
    private var node: T = initial

    override fun getValue(thisRef: Any, property: KProperty<*>): T = node
    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        node = value
    }
}
