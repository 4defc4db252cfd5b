/*
 * Decodes a collection through a mutable builder, which is either new or seeded from an existing
 * collection, then turns the builder back into a collection. Subclasses supply the builder
 * operations and element reading. decodeInto calls them in a fixed order: get the builder, record
 * its size, read the elements, end the structure, then convert.
 */
package talnolor

sealed class CollectionSerializer2<Element, Collection, Builder> : KSerializer<Collection> {
    override fun deserialize(decoder: Decoder): Collection {
        return decodeInto(decoder, null)
    }

    /**
     * The builder comes from toBuilder() for an existing collection, else from createBuilder().
     * Indices are shifted by its starting size, so decoded elements go after any it already holds.
     */
    fun decodeInto(decoder: Decoder, collection: Collection?): Collection {
        val builder = if (collection != null) toBuilder(collection) else createBuilder()

        val position = builderSize(builder)

        decoder.beginStructure(descriptor).apply {
            // In sequential mode the size is read first so initBuilder can prepare the builder
            // before readElements fills indices position through position + size - 1.
            if (decodeSequentially()) {
                val size = decodeCollectionSize(descriptor)
                initBuilder(builder, size)
                readElements(this, builder, position, size)
            } else {
                while (true) {
                    val index = decodeElementIndex(descriptor)
                    if (index == CompositeDecoder.DECODE_DONE) break
                    // Otherwise indices arrive one at a time until DECODE_DONE; with two existing
                    // elements, decoded index 0 is stored at 2.
                    readElement(this, index + position, builder, true)
                }
            }

            endStructure(descriptor)
        }

        return toCollection(builder)
    }

    abstract fun builderSize(builder: Builder): Int

    abstract fun collectionSize(collection: Collection): Int

    abstract fun initBuilder(builder: Builder, size: Int)

    abstract fun iterator(collection: Collection): Iterator<Element>

    abstract fun createBuilder(): Builder

    abstract fun toBuilder(collection: Collection): Builder

    abstract fun toCollection(builder: Builder): Collection

    abstract fun readElement(
        compositeDecoder: CompositeDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean,
    )

    abstract fun readElements(
        compositeDecoder: CompositeDecoder,
        builder: Builder,
        startIndex: Int,
        size: Int
    )
}
