/*
 * Serializes DoubleArray values through the generic primitive-array serializer by supplying the
 * element codec, the per-element read and write steps, a builder and a zero-length empty array.
 */
package talnolor

public object DoubleArraySerializer :
    PrimitiveArraySerializer<Double, DoubleArray, DoubleArrayBuilder>(
        DoubleSerializer
    )
{
    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: DoubleArrayBuilder,
        checkIndex: Boolean
    ) {
        builder.append(decoder.decodeDoubleElement(descriptor, index))
    }

    override fun DoubleArray.toBuilder(): DoubleArrayBuilder = DoubleArrayBuilder(this)

    override fun DoubleArray.collectionSize(): Int = size

    override fun empty(): DoubleArray = DoubleArray(0)

    override fun writeContent(encoder: CompositeEncoder, content: DoubleArray, size: Int) {
        // Only the first size elements are written, each at its own index; a size of 0 encodes
        // nothing.
        for (i in 0 until size) {
            encoder.encodeDoubleElement(descriptor, i, content[i])
        }
    }
}
