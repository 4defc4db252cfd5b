/*
 * Defines a push payload that carries an operation name and optional parameters, with a
 * hand-written kotlinx.serialization serializer. The descriptor declares operation as required at
 * index 0 and parameters as optional at index 1. Both deserialize and serialize address elements
 * by those indices, so the descriptor, childSerializers and the index constants must stay in step.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import talnolor.MSPOperationParameters.MSPOperationParametersSerializer

@Serializable(with = NextbikeOperationDtoSerializer::class)
data class NextbikeOperationDto(
    val operation: String,
    val parameters: MSPOperationParameters? = null
) : PushPayload() {
    /**
     * The operation name also serves as the description.
     */
    override fun describe(): String = operation

    // serializer() comes from the serialization plugin (@Serializable(with = ...)).
    companion object
}

object NextbikeOperationDtoSerializer : SerializerWithChildren<NextbikeOperationDto> {
    override val descriptor: SerialDescriptor = run {
        // The element count of 2 must match the two addElement calls below.
        val generatedDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.spf.service.NextbikeOperationDto", this, 2)
        generatedDescriptor.addElement("operation", false)
        // Marking parameters as optional lets input without it decode, leaving it null.
        generatedDescriptor.addElement("parameters", true)
        generatedDescriptor
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        MSPOperationParametersSerializer.nullable
    )

    override fun deserialize(decoder: Decoder): NextbikeOperationDto {
        val desc = descriptor
        val structDec = decoder.beginStructure(desc)
        // Bit 1 records that operation was read and bit 2 that parameters was read; only bit 1 is
        // checked after decoding.
        var flags = 0
        var operation: String? = null
        var parameters: MSPOperationParameters? = null
        var finished = false

        // In sequential mode the format supplies elements in descriptor order, so both are read
        // directly without asking for indices.
        if (structDec.decodeSequentially()) {
            operation = structDec.decodeStringElement(desc, 0)
            flags = flags or 1
            parameters = structDec.decodeNullableSerializableElement(
                desc, 1, MSPOperationParametersSerializer, parameters
            )
            flags = flags or 2
        } else {
            while (!finished) {
                // -1 ends the structure; any index other than 0 or 1 is an unknown field and
                // throws.
                when (val ix = structDec.decodeElementIndex(desc)) {
                    -1 -> finished = true
                    0 -> {
                        operation = structDec.decodeStringElement(desc, 0)
                        flags = flags or 1
                    }
                    1 -> {
                        parameters = structDec.decodeNullableSerializableElement(
                            desc, 1, MSPOperationParametersSerializer, parameters
                        )
                        flags = flags or 2
                    }
                    else -> throw UnknownFieldException(ix)
                }
            }
        }

        structDec.endStructure(desc)
        // "operation" is required
        if (flags and 1 != 1) throwMissingFieldException(flags, 1, desc)
        return NextbikeOperationDto(operation!!, parameters)
    }

    override fun serialize(encoder: Encoder, value: NextbikeOperationDto) {
        val desc = descriptor
        val structEnc = encoder.beginStructure(desc)
        // The base payload's part is written before this class's elements.
        PushPayload.writeSelf(value, structEnc, desc)
        structEnc.encodeStringElement(desc, 0, value.operation)
        // Operation is always written. Parameters is left out when null, unless the format asks
        // for default values to be encoded.
        if (structEnc.shouldEncodeElementDefault(desc, 1) || value.parameters != null) {
            structEnc.encodeNullableSerializableElement(desc, 1, MSPOperationParametersSerializer, value.parameters)
        }
        structEnc.endStructure(desc)
    }
}
