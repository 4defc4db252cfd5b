/*
 * Serializes ShortArray as a sequence of Short elements through the shared primitive-array base,
 * which drives these hooks. On reading, each decoded element is appended to a ShortArrayBuffer,
 * and on writing, elements are emitted one by one with their index.
 */
package talnolor

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

object ShortArraySerializer : PrimitiveArraySerializer<Short, ShortArray, ShortArrayBuffer>(Short.serializer()) {
    override fun ShortArray.getSize(): Int = size

    override fun empty(): ShortArray = ShortArray(0)

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: ShortArrayBuffer, checkIndex: Boolean) {
        builder.append(decoder.decodeShortElement(descriptor, index))
    }

    override fun ShortArray.toSizedBuffer(): ShortArrayBuffer = ShortArrayBuffer(this)

    override fun serializeContent(encoder: CompositeEncoder, content: ShortArray, size: Int) {
        // Only the first size elements are written, so any entries past size are not emitted.
        for (i in 0 until size) {
            encoder.encodeShortElement(descriptor, i, content[i])
        }
    }
}
