/*
 * A mutable list base whose size always comes from the abstract count(), which subclasses
 * implement together with removeAt.
 */
package talnolor

import java.util.AbstractList

abstract class IndexedList<T> : AbstractList<T>(), MutableList<T> {

    override val size
        get() = count()

    abstract fun count(): Int

    abstract override fun removeAt(index: Int): T

}
