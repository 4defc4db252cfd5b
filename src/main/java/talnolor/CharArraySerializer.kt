/*
 * Serializes a CharArray as a list of char elements. Encoding writes the first size chars by
 * index. Decoding appends each decoded char to a CharArrayBuilder that starts from an existing
 * array.
 */
package talnolor

internal object CharArraySerializer : PrimitiveArraySerializer<Char, CharArray, CharArrayBuilder>(CharSerializer) {
    override fun CharArray.getSize() = size

    override fun decodeElement(decoder: CompositeDecoder, index: Int, builder: CharArrayBuilder, checkIndex: Boolean) {
        // checkIndex is ignored, and each char is appended in the order it arrives.
        builder.append(decoder.decodeCharElement(descriptor, index))
    }

    override fun CharArray.builder(): CharArrayBuilder {
        return CharArrayBuilder(this)
    }

    override fun encodeContent(encoder: CompositeEncoder, content: CharArray, size: Int) {
        for (i in 0 until size)
            encoder.encodeCharElement(descriptor, i, content[i])
    }

    override fun empty() = CharArray(0)
}
