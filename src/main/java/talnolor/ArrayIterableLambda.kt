/*
 * Wraps an array as a function that returns a new iterator over it on every call.
 */
package talnolor

class ArrayIterableLambda<out T>(val items: Array<T>) : () -> Iterator<T> {
    override fun invoke(): Iterator<T> = items.iterator()
}
