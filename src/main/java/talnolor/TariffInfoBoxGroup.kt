/*
 * Serializable group of tariff info boxes with messages and an optional caption, exposed through
 * LocationListSource. Absent lists decode as empty.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffInfoBoxGroup")
data class TariffInfoBoxGroup(
    @JvmField
    val messages: List<Message> = ArrayList(),
    @JvmField
    val caption: String? = null,
    @JvmField
    val tariffInfoBoxList: List<TariffInfoBox> = ArrayList()
) : LocationListSource {
    override fun getLocations(): List<InfoHeaderItem> {
        // Returns a new list, so callers cannot change the group's data through it.
        return tariffInfoBoxList.toList()
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    override fun getMessage(index: Int) = messages.getOrNull(index)

    override fun getMessageCount() = messages.size
}
