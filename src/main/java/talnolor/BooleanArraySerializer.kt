/*
 * Serializes a BooleanArray as a list of Boolean elements on the kotlinx.serialization primitive
 * array base: writeContent encodes the first size entries one by one, and decoding collects them
 * in a BooleanArrayBuilder.
 */
package talnolor

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.BooleanArrayBuilder
import kotlinx.serialization.internal.PrimitiveArraySerializer

object BooleanArraySerializer :
    PrimitiveArraySerializer<Boolean, BooleanArray, BooleanArrayBuilder>(Boolean.serializer()) {
    override fun BooleanArray.collectionSize(): Int = size

    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: BooleanArrayBuilder,
        checkIndex: Boolean
    ) {
        builder.append(decoder.decodeBooleanElement(descriptor, index))
    }

    /**
     * A builder made from an existing array starts with its contents, and each readElement call
     * appends one more value in the order read.
     */
    override fun BooleanArray.toBuilder() = BooleanArrayBuilder(this)

    override fun writeContent(encoder: CompositeEncoder, content: BooleanArray, size: Int) {
        for (i in 0 until size) encoder.encodeBooleanElement(descriptor, i, content[i])
    }

    override fun empty() = BooleanArray(0)
}
