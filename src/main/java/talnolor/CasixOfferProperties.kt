/*
 * Serializable offer details with optional plate, place and bookee type fields, declared as a
 * subtype of OfferProperties; any field absent from the input decodes as null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name, not the Kotlin class name, is the name serialization uses for this type.
 */
@Serializable
@SerialName("de.talnolor.spf.service.CasixOfferProperties")
data class CasixOfferProperties(
    val licensePlate: String? = null,
    val placeId: String? = null,
    val placeName: String? = null,
    val bookeeType: String? = null,
    val bookeeTypeDetailed: String? = null
) : OfferProperties()
