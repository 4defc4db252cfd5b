package talnolor

object CharSerializer : KSerializer<Char> {
    override fun deserialize(decoder: Decoder) = decoder.decodeChar()
    override fun serialize(encoder: Encoder, value: Char) = encoder.encodeChar(value)
    /**
     * Primitive CHAR descriptor under the serial name of Kotlin's Char.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            serialName = "kotlin.Char",
            kind = PrimitiveKind.CHAR
    )
}
