/*
 * Serializes sets through the list-like base, collecting elements in a LinkedHashSet, so decoding
 * keeps encounter order and collapses duplicate elements into one.
 */
package talnolor

class LinkedHashSetSerializer<E>(eSerializer: KSerializer<E>) :
    ListLikeSerializer<E, Set<E>, LinkedHashSet<E>>(eSerializer) {
    override val descriptor: SerialDescriptor =
        SetDescriptor(eSerializer.descriptor)

    override fun builder(): LinkedHashSet<E> = LinkedHashSet()

    override fun LinkedHashSet<E>.builderSize(): Int = size

    override fun LinkedHashSet<E>.checkCapacity(size: Int) {}

    override fun Set<E>.collectionIterator(): Iterator<E> = iterator()
    override fun Set<E>.collectionSize(): Int = size

    override fun LinkedHashSet<E>.toResult(): Set<E> = this

    /**
     * Reuses the set when it already is a LinkedHashSet; otherwise copies it into a new one.
     */
    override fun Set<E>.toBuilder(): LinkedHashSet<E> = this as? LinkedHashSet<E> ?: LinkedHashSet(this)

    override fun LinkedHashSet<E>.insertElement(index: Int, element: E): Unit { add(element) }
}
