package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group of tariff info boxes as shown (e.g. swiped through in the tariff screen's header), with
 * its caption and messages. Built from a [TariffInfoBoxGroup] by TariffMapper.
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffInfoGroup")
data class TariffInfoGroup(
    @JvmField
    val caption: String? = null,
    @JvmField
    val infoBoxes: List<TariffInfo> = ArrayList(),
    @JvmField
    val messages: List<Message> = ArrayList()
) : LocationListSource {

    override fun getLocations(): List<TariffInfo> = infoBoxes

    /**
     * An index out of range gives null instead of throwing.
     */
    override fun getMessage(index: Int): Message? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size
}
