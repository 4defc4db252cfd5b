/*
 * Defines a parameter record whose five properties are all nullable with null defaults, plus an
 * object serializer for it. The descriptor, childSerializers, deserialize and serialize all share
 * one index numbering, 0 through 4. Every element is optional, so decoding accepts any subset of
 * the five keys, leaves the rest null and runs no presence check. Encoding writes a property only
 * when it is non-null or the format asks for default values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.json.JsonObject

/**
 * Every constructor default is null. This matches the descriptor, where all five elements are
 * optional, and the serializer, which omits null values unless defaults are requested.
 */
@Serializable(with = ParameterDto.ParameterDtoSerializer::class)
data class ParameterDto(
    val name: String? = null,
    val description: String? = null,
    val type: String? = null,
    val required: Boolean? = null,
    val enumValues: List<JsonObject>? = null
) {
    /**
     * An object is enough here because ParameterDto has no type parameters, so the serializer
     * needs no type-argument serializers passed in.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    object ParameterDtoSerializer : GeneratedSerializer<ParameterDto> {
        /**
         * All five elements are registered as optional, so an empty structure decodes to a
         * ParameterDto with every field null.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.spf.service.ParameterDto", this, 5).also {
                it.addElement("name", true)
                it.addElement("description", true)
                it.addElement("type", true)
                it.addElement("required", true)
                it.addElement("enumValues", true)
            }

        /**
         * The order must match the descriptor indices. Each entry is wrapped as nullable because
         * every property is nullable.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(String.serializer().nullable, String.serializer().nullable, String.serializer().nullable, Boolean.serializer().nullable, ListSerializer(JsonObject.serializer()).nullable)
        }

        /**
         * Locals start at null, which is also the result for any element the input does not carry.
         */
        override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
            var name: String? = null
            var description: String? = null
            var type: String? = null
            var required: Boolean? = null
            var enumValues: List<JsonObject>? = null

            // Sequential formats deliver all five elements in index order, each read once.
            if (decodeSequentially()) {
                name = this.decodeNullableSerializableElement(descriptor, 0, String.serializer())
                description = this.decodeNullableSerializableElement(descriptor, 1, String.serializer())
                type = this.decodeNullableSerializableElement(descriptor, 2, String.serializer())
                required = this.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer())
                enumValues = this.decodeNullableSerializableElement(descriptor, 4, ListSerializer(JsonObject.serializer()))
            } else {
                // Index-driven formats may give keys in any order. -1 ends the loop, and any index
                // outside 0 to 4 raises UnknownFieldException. A repeated key is decoded with the
                // earlier value passed in as the old value.
                loop@ while (true) {
                    when (val i = this.decodeElementIndex(descriptor)) {
                        0 -> name = this.decodeNullableSerializableElement(descriptor, 0, String.serializer(), name)
                        1 -> description = this.decodeNullableSerializableElement(descriptor, 1, String.serializer(), description)
                        2 -> type = this.decodeNullableSerializableElement(descriptor, 2, String.serializer(), type)
                        3 -> required = this.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), required)
                        4 -> enumValues = this.decodeNullableSerializableElement(descriptor, 4, ListSerializer(JsonObject.serializer()), enumValues)
                        -1 -> break@loop
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // No required-field check is needed, because every element is optional and nullable,
            // so any combination of decoded values is accepted.
            ParameterDto(name, description, type, required, enumValues)
        }

        /**
         * Example: ParameterDto(name = "x") under a format that does not encode defaults writes
         * only element 0 and skips the four null properties. With default encoding on, all five
         * are written, nulls included.
         */
        override fun serialize(encoder: Encoder, value: ParameterDto) {
            encoder.encodeStructure(descriptor) {
                if (shouldEncodeElementDefault(descriptor, 0) || value.name != null) {
                    encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.name)
                }
                if (shouldEncodeElementDefault(descriptor, 1) || value.description != null) {
                    encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.description)
                }
                if (shouldEncodeElementDefault(descriptor, 2) || value.type != null) {
                    encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.type)
                }
                if (shouldEncodeElementDefault(descriptor, 3) || value.required != null) {
                    encodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), value.required)
                }
                if (shouldEncodeElementDefault(descriptor, 4) || value.enumValues != null) {
                    encodeNullableSerializableElement(descriptor, 4, ListSerializer(JsonObject.serializer()), value.enumValues)
                }
            }
        }
    }
}
