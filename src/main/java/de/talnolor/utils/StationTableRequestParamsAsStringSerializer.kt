package de.talnolor.utils

import talnolor.TalnolorStationTableRequestParams
import talnolor.RequestParams2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StationTableRequestParamsAsStringSerializer : KSerializer<TalnolorStationTableRequestParams> {

    /**
     * Declared as a primitive STRING, so the params take up a single string field that holds
     * RequestParams2's own serialized form.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
        "TalnolorStationTableRequestParams",
        PrimitiveKind.STRING
    )

    override fun serialize(encoder: Encoder, value: TalnolorStationTableRequestParams) {
        encoder.encodeString(value.serialize())
    }

    /**
     * Throws ClassCastException if the string decodes to another RequestParams2 type.
     */
    override fun deserialize(decoder: Decoder) =
        RequestParams2.deserialize(decoder.decodeString()) as TalnolorStationTableRequestParams
}
