package talnolor

object ShortSerializer : KSerializer<Short> {
    /**
     * Written as the primitive SHORT kind, so formats treat it as a plain number.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Short", PrimitiveKind.SHORT)
    override fun serialize(encoder: Encoder, value: Short) {
        encoder.encodeShort(value)
    }

    override fun deserialize(decoder: Decoder): Short {
        return decoder.decodeShort()
    }
}
