package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The common block of a tariff booking result: the tariff entities (zones, stations) that the
 * booking objects refer to by index.
 */
@Serializable
@SerialName("de.talnolor.data.TariffFareCommon")
data class TariffFareCommon(val tariffEntities: List<TariffLocation>? = null)
