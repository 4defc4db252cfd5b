/*
 * Serializes a List<E> by delegating each step to ListLikeSerializer, with an ArrayList as the
 * builder that collects decoded elements. Its descriptor wraps the element serializer's
 * descriptor.
 */
package talnolor

class ListSerializer<E>(element: KSerializer<E>) : ListLikeSerializer<E, List<E>, ArrayList<E>>(element) {
    override val descriptor: SerialDescriptor = ArrayListDescriptor(element.descriptor)
    override fun builder(): ArrayList<E> = ArrayList()
    override fun ArrayList<E>.builderSize(): Int = size
    override fun ArrayList<E>.checkCapacity(size: Int) { ensureCapacity(size) }
    override fun List<E>.collectionIterator(): Iterator<E> = iterator()
    override fun List<E>.collectionSize(): Int = size
    /**
     * If the list is already an ArrayList, that same instance becomes the builder. Any other List
     * is copied into a new ArrayList.
     */
    override fun List<E>.toBuilder(): ArrayList<E> = this as? ArrayList<E> ?: ArrayList(this)
    override fun ArrayList<E>.toResult(): List<E> = this
    override fun insertElement(builder: ArrayList<E>, index: Int, element: E) { builder.add(index, element) }
}
