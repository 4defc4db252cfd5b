package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *
 * @property shopContext
 * Shop Context
 *
 * @property name
 * Displayname
 *
 * @property description
 * Beschreibung
 *
 * @property price
 * Preis
 *
 * @property externalContentObject
 * Informationen zum Tarif
 *
 * @property details
 * Details zum Tarif
 *
 * @property buttonText
 * Text zum Button
 *
 * @property showInOverview
 * In der Übersicht anzeigen
 */
@Serializable
@SerialName("de.talnolor.data.TariffTicket")
data class TariffTicket(
    val shopContext: String? = null,
    val name: String? = null,
    val description: String? = null,
    @SerialName("price")
    val price: TariffPrice? = null,
    @SerialName("externalContentObject")
    val externalContentObject: ExternalContentObject? = null,
    val details: String? = null,
    val buttonText: String? = null,
    val showInOverview: Boolean = false,
    val filterProperties: Map<String, List<String>?>? = null
)
