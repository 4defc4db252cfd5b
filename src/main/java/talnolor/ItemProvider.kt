package talnolor

/**
 * A message container of the messages mapping: which tags, in which order and format, the list
 * named [key] shows.
 */
class ItemProvider(@JvmField val key: String?) {

    @JvmField
    val tags: MutableList<FilterRule> = ArrayList()

    /**
     * The first rule of this container whose tag the message carries, or null.
     */
    fun getRule(message: Message): FilterRule? = tags.firstOrNull { message.tags.contains(it.key) }

    /**
     * Builds a container while the mapping is read. State 1: named, 0: no name, -1: built.
     */
    class Builder(key: String?) {
        @JvmField
        var state: Int = if (key == null) 0 else 1

        @JvmField
        val provider: ItemProvider = ItemProvider(key)
    }
}
