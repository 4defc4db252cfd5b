package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under a fixed name, so renaming or moving the class keeps the stored type name.
 */
@Serializable
@SerialName("de.talnolor.data.TariffInfoBox")
data class TariffInfoBox(

    val messages: List<Message> = ArrayList(),

    /**
     * An optional collection of fare sets.
     */
    val fareSetList: Collection<TariffFareSet?>? = null,

    /**
     * An optional section title.
     */
    val title: String? = null,

    /**
     * Optional external content.
     */
    val externalContent: ExternalContentObject? = null,

    /**
     * An optional subline.
     */
    val subline: String? = null,

    /**
     * An optional description.
     */
    val description: String? = null,

    /**
     * An optional icon.
     */
    val icon: String? = null,

    /**
     * An optional price.
     */
    val price: TariffPrice? = null,

    /**
     * The section index this info starts from, -1 if not set.
     */
    val fromSectionIndex: Int = -1,

    /**
     * The section index this info is valid up to, -1 if not set.
     */
    val toSectionIndex: Int = -1

) : InfoHeaderItem {

    /**
     * An index outside the list gives null instead of throwing.
     */
    override fun getMessage(index: Int): Message? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size
}
