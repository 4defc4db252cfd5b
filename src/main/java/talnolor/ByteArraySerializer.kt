/*
 * Serializes a ByteArray as a list of Byte elements on the kotlinx.serialization primitive array
 * base: writeContent encodes the first size entries one by one, and decoding collects them in a
 * ByteArrayBuilder.
 */
package talnolor

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.ByteArrayBuilder
import kotlinx.serialization.internal.PrimitiveArraySerializer

object ByteArraySerializer :
    PrimitiveArraySerializer<Byte, ByteArray, ByteArrayBuilder>(Byte.serializer()) {
    override fun ByteArray.collectionSize(): Int = size

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: ByteArrayBuilder,
        checkIndex: Boolean
    ) {
        builder.append(decoder.decodeByteElement(descriptor, index))
    }

    /**
     * A builder made from an existing array starts with its contents, and each readElement appends
     * one value in read order.
     */
    override fun ByteArray.toBuilder() = ByteArrayBuilder(this)

    override fun writeContent(encoder: CompositeEncoder, content: ByteArray, size: Int) {
        for (i in 0 until size) encoder.encodeByteElement(descriptor, i, content[i])
    }

    override fun empty() = ByteArray(0)
}
