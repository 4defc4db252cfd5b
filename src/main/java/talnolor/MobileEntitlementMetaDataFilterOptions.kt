/*
 * A serializable filter option that carries an optional language, null by default, under a fixed
 * serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.ticketing.MobileEntitlementMetaDataFilterOptions")
public data class MobileEntitlementMetaDataFilterOptions(
    public val lang: String? = null
)
