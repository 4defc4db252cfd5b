/*
 * Reads and writes JSON literal values: decoding accepts only a literal element from the JSON
 * tree, and encoding writes each literal as the first kind its content fits.
 */
package talnolor

public object JsonLiteralSerializer : KSerializer<JsonLiteralValue> {
    override val descriptor: SerialDescriptor =
        buildPrimitiveWithoutPrimitives("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JsonLiteralValue {
        val element = asJsonDecoder(decoder).decodeJsonElement()
        if (element !is JsonLiteralValue) {
            throw createJsonException(-1, "Unexpected JSON element, expected JsonLiteral, had " + element::class, element.toString())
        }
        return element
    }

    override fun serialize(encoder: Encoder, value: JsonLiteralValue) {
        access(encoder)
        if (value.isString) {
            encoder.encodeString(value.content)
            return
        }
        // Non-string content is tried as Long, then as an unsigned long written through the inline
        // ULong descriptor, then Double, then boolean, and finally falls back to a string; e.g.
        // 18446744073709551615 overflows Long but parses as ULong.
        value.content.toLongOrNull()?.let {
            encoder.encodeLong(it)
        } ?: value.content.toULongOrNull()?.let {
            encoder.encodeInline(ULongSerializer.descriptor).encodeLong(it.toLong())
        } ?: value.content.toDoubleOrNull()?.let {
            encoder.encodeDouble(it)
        } ?: value.booleanOrNull?.let {
            encoder.encodeBoolean(it)
        } ?: encoder.encodeString(value.content)
    }
}
