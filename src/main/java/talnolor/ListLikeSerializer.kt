/*
 * Serializes list-like collections with one element serializer, while subclasses supply the
 * descriptor, size, iteration and builder insertion. Encoding opens a structure sized by
 * collectionSize, writes elements by index, then closes it. Decoding sends each element through
 * readElement into insertElement.
 */
package talnolor

sealed class ListLikeSerializer<Element, Collection, Builder : Any?>(
    @JvmField val elementSerializer: KSerializer<Element>
) : CollectionSerializer2<Element, Collection, Builder>() {
    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    ) {
        this.insertElement(
            builder,
            index,
            decoder.decodeSerializableElement(
                this.descriptor,
                index,
                elementSerializer
            )
        )
    }

    override fun serialize(encoder: Encoder, value: Collection) {
        val arr = collectionSize(value)
        val descriptor = this.descriptor
        val stub = encoder.beginStructure(descriptor, arr)
        val iterator = this.iterator(value)
        // Exactly collectionSize elements are written, at indices 0 through size minus one.
        for (i in 0..<arr) {
            val value = iterator.next()
            stub.encodeSerializableElement(
                this.descriptor,
                i,
                elementSerializer,
                value
            )
        }
        stub.endStructure(descriptor)
    }

    final override fun readElements(
        decoder: CompositeDecoder,
        builder: Builder,
        index: Int,
        size: Int
    ) {
        // A negative size means the count is unknown, which is rejected here. Otherwise elements
        // go to index through index+size-1; for example, index 2 and size 3 give 2, 3 and 4.
        require(size >= 0) { "Size must be known in advance when using READ_ALL" }
        for (j in 0..<size) {
            this.readElement(decoder, j + index, builder, false)
        }
    }

    abstract override val descriptor: SerialDescriptor

    abstract fun insertElement(builder: Builder, index: Int, element: Element)
}
