package talnolor

/**
 * Orders of messages in message lists.
 */
object MessageOrder {

    /**
     * Orders messages by the position of their tag in a message container: a message whose tag
     * comes first ranks first; messages without a tag of the container come last.
     */
    class ConfigComparator(private val config: ItemProvider?) : Comparator<Message> {

        private fun rank(message: Message): Int {
            val rule = config?.getRule(message) ?: return Int.MAX_VALUE
            return config.tags.indexOf(rule)
        }

        override fun compare(first: Message, second: Message): Int = rank(first).compareTo(rank(second))
    }
}
