/*
 * Serializes JSON primitives, working only through JSON-specific encoders and decoders. Decoding
 * reads a whole JSON element and rejects anything that is not a primitive. Encoding hands JSON
 * null to the null serializer and any other primitive to the literal serializer.
 */
package talnolor

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

object JsonPrimitiveSerializer : ValueSerializer<JsonPrimitive> {

    /**
     * The descriptor is a scalar with no element descriptors, under the library's JsonPrimitive
     * name.
     */
    override val descriptor: TypeDescriptor = DescriptorBuilder.buildDescriptor("kotlinx.serialization.json.JsonPrimitive", ValueKind.Scalar.INSTANCE, arrayOf<TypeDescriptor>(), null, 8)

    public override fun deserialize(decoder: ValueDecoder): JsonPrimitive {
        val element = ProductUtils.toJsonDecoder(decoder).readJsonElement()
        // Objects, arrays and other non-primitive elements fail here, and the message includes the
        // element's text.
        if (element !is JsonPrimitive) {
            throw ProductUtils.decodingError(-1, "Unexpected JSON element, expected JsonPrimitive, had ${element::class}", element.toString())
        }
        return element
    }

    public override fun serialize(encoder: ValueEncoder, value: JsonPrimitive) {
        // The result is unused, so this call matters only for its effect, such as rejecting a
        // non-JSON encoder.
        ProductUtils.toJsonEncoder(encoder)
        if (value is JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer, JsonNull)
        } else {
            // Every primitive other than JsonNull is cast to JsonLiteralValue here.
            encoder.encodeSerializableValue(JsonLiteralSerializer, value as JsonLiteralValue)
        }
    }
}
