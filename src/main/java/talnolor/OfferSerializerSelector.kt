/*
 * Chooses the serializer for an order item by reading the string at offer.provider in its JSON.
 */
package talnolor

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

object OfferSerializerSelector : JsonContentPolymorphicSerializer<OrderItemResponseDto>(OrderItemResponseDto::class) {
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<out OrderItemResponseDto> = element.jsonObject["offer"]?.jsonObject?.get("provider")?.jsonPrimitive?.content
            ?.let {
                // Four provider names map to their own DTO types. Any other name, or a missing
                // offer or provider key, falls back to the default DTO. For example, "tier"
                // decodes as TierOrderItemResponseDto.
                when (it) {
                    "nextbike" -> NextBikeOrderItemResponseDto.serializer()
                    "tier" -> TierOrderItemResponseDto.serializer()
                    "taxi_deutschland" -> TaxiOrderItemResponseDto.serializer()
                    "stadtmobil_emobil" -> EmobilOrderItemResponseDto.serializer()
                    else -> null
                }
            }
            ?: DefaultOrderItemResponseDto.serializer()
}
