/*
 * Serializes an IntArray as a collection of Int elements. Decoding reads each element by index
 * into an IntArrayBuilder, and encoding writes the first size elements back out in order.
 */
package talnolor

object IntArraySerializer : PrimitiveArraySerializer<Int, IntArray, IntArrayBuilder>(Int.serializer()) {
    override fun collectionSize(collection: IntArray): Int = collection.size

    override fun builder(collection: IntArray): IntArrayBuilder = IntArrayBuilder(collection)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: IntArrayBuilder, checkIndex: Boolean) {
        // checkIndex is ignored and index only goes to the decoder; values are appended in the
        // order they are decoded.
        builder.append(decoder.decodeIntElement(descriptor, index))
    }

    override fun writeContent(encoder: CompositeEncoder, collection: IntArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeIntElement(descriptor, i, collection[i])
        }
    }

    override fun emptyCollection(): IntArray = IntArray(0)
}
