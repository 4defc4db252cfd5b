/*
 * Serializes kotlinx JsonElement values by handing each one to the serializer of its concrete
 * kind, and deserializes by reading a whole element from a JSON decoder. Its descriptor is a
 * sealed polymorphic one. Its five named elements describe JsonPrimitive, JsonNull, JsonLiteral,
 * JsonObject and JsonArray, each wrapped in a LazyDescriptor.
 */
package talnolor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object JsonElementSerializer : DescriptorProvider {
    override val descriptor: SerialDescriptor
    /**
     * Decoding is delegated entirely to the decoder returned by MathUtils.asJsonDecoder.
     */
    override fun deserialize(decoder: Decoder): JsonElement {
        return MathUtils.asJsonDecoder(decoder).decodeJsonElement()
    }

    override fun serialize(encoder: Encoder, value: Any?) {
        val element = value as JsonElement
        // The returned encoder is not used; writing below still goes through the encoder passed
        // in.
        MathUtils.asJsonEncoder(encoder)
        // JsonPrimitive is tested first, so JsonNull, itself a JsonPrimitive, goes to the
        // primitive serializer; a value of none of the three kinds writes nothing.
        if (element is JsonPrimitive) {
            encoder.encodeSerializableValue(JsonPrimitiveSerializer, element)
        } else if (element is JsonObject) {
            encoder.encodeSerializableValue(JsonObjectSerializer, element)
        } else if (element is JsonArray) {
            encoder.encodeSerializableValue(JsonArraySerializer, element)
        }
    }

    init {
        descriptor = DescriptorBuilder.buildSerialDescriptor(
            "kotlinx.serialization.json.JsonElement", PolymorphicKind.SEALED,
            arrayOfNulls(0),
            JsonElementDescriptorBuilder
        )
    }

    object JsonElementDescriptorBuilder : Function1<ClassSerialDescriptorBuilder, Unit> {
        override fun invoke(builder: ClassSerialDescriptorBuilder) {
            // The same trailing arguments are passed for all five elements; only the name and the
            // descriptor provider differ.
            ClassSerialDescriptorBuilder.element(
                builder, "JsonPrimitive",
                LazyDescriptor(JsonPrimitiveDescriptorProvider),
                null,
                false,
                12
            )
            ClassSerialDescriptorBuilder.element(
                builder, "JsonNull", LazyDescriptor(
                    ValueSupplier
                ), null, false, 12
            )
            ClassSerialDescriptorBuilder.element(
                builder, "JsonLiteral", LazyDescriptor(
                    LiteralValueProvider
                ), null, false, 12
            )
            ClassSerialDescriptorBuilder.element(
                builder, "JsonObject", LazyDescriptor(
                    DefaultValueProvider
                ), null, false, 12
            )
            ClassSerialDescriptorBuilder.element(
                builder, "JsonArray", LazyDescriptor(
                    ConfigLambda
                ), null, false, 12
            )
        }
    }
}
