/*
 * Serializes Unit by delegating its descriptor, encoding and decoding to an object serializer
 * named kotlin.Unit, which decodes to the Unit instance.
 */
package talnolor

object UnitSerializer : KSerializer<Unit> {
    val serializer = ObjectSerializer("kotlin.Unit", Unit)

    override val descriptor: SerialDescriptor
        get() = serializer.descriptor

    override fun serialize(encoder: Encoder, value: Unit) =
        serializer.serialize(encoder, value)

    override fun deserialize(decoder: Decoder) =
        serializer.deserialize(decoder)
}
