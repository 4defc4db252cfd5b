package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * The mobility provider a mobile entitlement (a booked ticket or usage) belongs to, by the key the
 * sales platform sends (the same keys as the provider parameter of native ticket links).
 */
@Serializable(with = EntitlementProviderSerializer::class)
enum class EntitlementProvider(val key: String) {
    NEXTBIKE("nextbike"),
    TAXI_DEUTSCHLAND("taxi_deutschland"),
    TIER("tier"),
    STADTMOBIL_EMOBIL("stadtmobil_emobil"),
    UNKNOWN("unknown")
}

/**
 * Reads and writes an [EntitlementProvider] as its key; an unknown key reads as UNKNOWN.
 */
object EntitlementProviderSerializer : KSerializer<EntitlementProvider> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("de.talnolor.ticketing.EntitlementProvider", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): EntitlementProvider {
        val key = decoder.decodeString()
        return EntitlementProvider.values().firstOrNull { it.key == key } ?: EntitlementProvider.UNKNOWN
    }

    override fun serialize(encoder: Encoder, value: EntitlementProvider) {
        encoder.encodeString(value.key)
    }
}
