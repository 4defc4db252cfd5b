package talnolor

import kotlinx.serialization.json.JsonElement

object MobilityProviderSerializer :
    la1<TaxiUsageBase>(TaxiUsageBase::class) {

    /**
     * Picks the serializer from the "provider" field; a missing or unknown provider falls back to
     * DefaultProviderUsage.
     */
    override fun selectDeserializer(element: JsonElement): w20<out TaxiUsageBase> {
        val discriminator = te.q(element).get("provider")?.let { te.r(it).i() }
        return when (discriminator) {
            "taxi_deutschland" -> TaxiDeutschlandUsage.serializer()
            "tier" -> TierUsage.serializer()
            "stadtmobil_emobil" -> StadtmobilEmobilUsage.serializer()
            "nextbike" -> NextbikeUsage.serializer()
            else -> DefaultProviderUsage.serializer()
        }
    }
}
