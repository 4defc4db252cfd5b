/*
 * Serializes sets as list-like collections and decodes them into a HashSet. Each decoded element
 * is added and its index ignored, so duplicate elements collapse into one.
 */
package talnolor

internal class HashSetSerializer<E>(eSerializer: KSerializer<E>) :
    ListLikeSerializer<E, Set<E>, HashSet<E>>(eSerializer) {
    override val descriptor: SerialDescriptor = HashSetDescriptor(eSerializer.descriptor)
    override fun builderSize(builder: HashSet<E>): Int = builder.size
    override fun createBuilder(): HashSet<E> = HashSet()

    override fun HashSet<E>.checkBuilderCapacity(size: Int) {}
    override fun Set<E>.builderIterator(): Iterator<E> = iterator()
    override fun Set<E>.valueSize(): Int = size
    /**
     * An input that already is a HashSet is used as the builder itself.
     */
    override fun Set<E>.toBuilder(): HashSet<E> = this as? HashSet<E> ?: HashSet(this)
    override fun HashSet<E>.toResult(): HashSet<E> = this
    override fun HashSet<E>.insertElement(index: Int, element: E) {
        add(element)
    }
}
