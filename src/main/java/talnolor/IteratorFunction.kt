/*
 * Maps an IterableSource to its iterator, as a function object.
 */
package talnolor

internal object IteratorFunction : Function1<IterableSource, Iterator<*>> {
    override fun invoke(it: IterableSource): Iterator<*> = it.iterator()
}
