/*
 * Makes the descriptor iterable: each iterator() call returns a new DescriptorNameIterator over
 * it.
 */
package talnolor

internal class DescriptorNameIterable(private val descriptor: SerialDescriptor) : Iterable<String> {
    override fun iterator(): Iterator<String> {
        return DescriptorNameIterator(descriptor)
    }
}
