/*
 * Chooses which TaxiUsageBase subtype to decode by reading the JSON object's provider string. An
 * unknown or missing provider falls back to DefaultProviderUsage.
 */
package talnolor

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object MobilityProviderSerializer :
    JsonContentPolymorphicSerializer<TaxiUsageBase>(TaxiUsageBase::class) {

    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out TaxiUsageBase> {
        // jsonObject throws if the element is not an object, and jsonPrimitive throws if provider
        // is not a primitive. A missing key gives null, which goes to the else branch.
        val discriminator = element.jsonObject.get("provider")?.let { it.jsonPrimitive.content }
        return when (discriminator) {
            "taxi_deutschland" -> TaxiUsageDto.serializer()
            "tier" -> TierUsageDto.serializer()
            "stadtmobil_emobil" -> EmobilUsageDto.serializer()
            "nextbike" -> NextBikeUsageDto.serializer()
            else -> DefaultProviderUsage.serializer()
        }
    }
}
