/*
 * Lets kotlinx.serialization store a ConnectionRequestParams as one string. The string is produced
 * by its serialize method and turned back into an object through ConnectionRefresher.fromString.
 */
package de.talnolor.utils

import talnolor.ConnectionRefresher
import talnolor.ConnectionRequestParams

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes a [ConnectionRequestParams] by using its [ConnectionRequestParams.serialize] method to generate a string
 * which can be deserialized to a new object.
 */
object ConnectionRequestParamsAsStringSerializer : KSerializer<ConnectionRequestParams> {

    /**
     * The STRING primitive kind makes formats such as JSON write the value as a plain string field
     * rather than as a structure.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("TalnolorConnectionRequestParams", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ConnectionRequestParams) {
        encoder.encodeString(value.serialize())
    }

    override fun deserialize(decoder: Decoder): ConnectionRequestParams {
        // The cast throws ClassCastException if fromString returns an object of another type.
        return ConnectionRefresher.fromString(decoder.decodeString()) as ConnectionRequestParams
    }
}
