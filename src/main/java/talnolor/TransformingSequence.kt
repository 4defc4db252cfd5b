/*
 * Flattens a sequence lazily. Each source element is transformed and turned into an iterator, and
 * that iterator's items are yielded in order. Inner iterators with no items are skipped.
 */
package talnolor

class TransformingSequence<T, R, E>(
    val sequence: Sequence<T>,
    val transformer: (T) -> R,
    val iterator: (R) -> Iterator<E>
) : Sequence<E>
{
    override fun iterator(): Iterator<E> = FlatteningIterator()

    private inner class FlatteningIterator : Iterator<E>
    {
        private val parentIterator = sequence.iterator()
        private var childIterator: Iterator<E>? = null

        // Keeps the current child while it has items left. Otherwise it pulls parents until one
        // yields a non-empty iterator, so repeated hasNext calls consume nothing. Example: for
        // parents a and b, where a maps to nothing and b to x, y, the first call skips a and
        // settles on b.
        fun advance(): Boolean
        {
            if (childIterator?.hasNext() != true)
                childIterator = null
            while (childIterator == null)
            {
                if (!parentIterator.hasNext())
                {
                    return false
                }

                val next = parentIterator.next()
                val r = transformer(next)
                val cIterator = iterator.invoke(r)
                if (cIterator.hasNext())
                {
                    childIterator = cIterator
                }
            }
            return true
        }

        override fun hasNext(): Boolean
        {
            return advance()
        }
        override fun next(): E
        {
            if (!advance())
                throw NoSuchElementException()
            return childIterator!!.next()
        }
    }
}
