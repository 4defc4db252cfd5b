package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed. Messages default to empty, so data without them still decodes.
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffGroup")
data class TariffGroup(
    val name: String?,
    val desc: String?,
    val tariffDefinitions: List<TariffDefinition>,
    val icon: String?,
    val messages: List<Message2?> = ArrayList()
) : LocationListSource {
    override fun getLocations(): List<TariffDefinition> {
        return tariffDefinitions
    }

    /**
     * An index out of range yields null rather than throwing.
     */
    override fun getMessage(index: Int): Message2? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size
}
