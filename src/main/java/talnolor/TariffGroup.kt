/*
 * Serializable tariff group under a fixed serial name, whose tariff definitions serve as its
 * location list and whose messages are looked up by index.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.tariff.TariffGroup")
data class TariffGroup(
    @JvmField
    val name: String?,
    @JvmField
    val desc: String?,
    @JvmField
    val tariffDefinitions: List<TariffDefinition>,
    @JvmField
    val icon: String?,
    val messages: List<Message?> = ArrayList()
) : LocationListSource {
    override fun getLocations(): List<TariffDefinition> {
        return tariffDefinitions
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    override fun getMessage(index: Int): Message? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size
}
