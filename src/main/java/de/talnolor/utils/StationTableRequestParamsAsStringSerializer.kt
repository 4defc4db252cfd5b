package de.talnolor.utils

import talnolor.TalnolorStationTableRequestParams
import talnolor.AbstractRequestParams
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StationTableRequestParamsAsStringSerializer : KSerializer<TalnolorStationTableRequestParams> {

    /**
     * Declared as a primitive STRING, so the params take up a single string field that holds
     * AbstractRequestParams's own serialized form.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "TalnolorStationTableRequestParams",
        PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: TalnolorStationTableRequestParams) {
        encoder.encodeString(value.serialize())
    }

    /**
     * Throws ClassCastException if the string decodes to another AbstractRequestParams type.
     */
    override fun deserialize(decoder: Decoder) =
        AbstractRequestParams.deserialize(decoder.decodeString()) as TalnolorStationTableRequestParams
}
