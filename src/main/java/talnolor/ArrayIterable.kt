/*
 * Wraps an array as an ElementSequence that iterates it in place.
 */
package talnolor

class ArrayIterable<T>(val items: Array<out T>) : ElementSequence<T> {
    override fun iterator(): Iterator<T> = items.iterator()
}
