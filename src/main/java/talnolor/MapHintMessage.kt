package talnolor

import de.talnolor.data.TalnolorDataTypes

/**
 * A hint shown in the notification area of the map screen ([MapHintManager]); [type] picks the
 * queue and the view tag, [text] is the text shown. Two hints with the same type and text are equal.
 */
open class MapHintMessage(
    @JvmField val type: TalnolorDataTypes.MapHintType,
    @JvmField val text: String?
) {
    override fun equals(other: Any?): Boolean =
        other is MapHintMessage && other.javaClass == javaClass && other.type == type && other.text == text

    override fun hashCode(): Int = type.hashCode() * 31 + (text?.hashCode() ?: 0)
}
