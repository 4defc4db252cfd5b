/*
 * Serializable holder for a list of entitlement metadata, which may be absent and then defaults to
 * null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementMetaDataCollection")
data class MobileEntitlementMetaDataCollection(
    val metaData: List<MobileEntitlementMetaData>? = null
)
