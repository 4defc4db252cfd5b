/*
 * Maps each enum constant to its position in the given array and back. The descriptor's elements
 * are the constant names in that same order, so a format that writes names, as JSON does, and one
 * that writes indexes stay in agreement.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes an enum by the name of its constant under the given serial name; the format encodes
 * the constant's index into [values].
 */
class EnumSerializer<T : Enum<T>>(serialName: String, private val values: Array<T>) : KSerializer<T> {

    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = buildSerialDescriptor(serialName, SerialKind.ENUM) {
        // The elements follow the order of values, so for values [A, B], index 1 is element B.
        values.forEach { element(it.name, buildSerialDescriptor("$serialName.${it.name}", kotlinx.serialization.descriptors.StructureKind.OBJECT)) }
    }

    override fun serialize(encoder: Encoder, value: T) {
        val index = values.indexOf(value)
        // indexOf gives -1 for a constant not in values, and that throws instead of being encoded.
        if (index == -1) {
            throw SerializationException("$value is not a valid enum ${descriptor.serialName}, must be one of ${values.contentToString()}")
        }
        encoder.encodeEnum(descriptor, index)
    }

    override fun deserialize(decoder: Decoder): T {
        val index = decoder.decodeEnum(descriptor)
        // An index outside values, for example 2 when there are two values, throws.
        if (index !in values.indices) {
            throw SerializationException("$index is not among valid ${descriptor.serialName} enum values, values size is ${values.size}")
        }
        return values[index]
    }

    override fun toString(): String = "kotlinx.serialization.internal.EnumSerializer<${descriptor.serialName}>"
}
