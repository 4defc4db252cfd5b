package talnolor

/**
 * Picks the messages of an item that its container shows, in the order of the container's tags.
 * Messages of a combined tag are gathered into one [TaggedMessage].
 */
open class ItemProviderWrapper(@JvmField protected val ruleProvider: ItemProvider?) {

    @Synchronized
    open fun filter(item: InfoHeaderItem?): MutableList<Message> {
        val result: MutableList<Message> = ArrayList()
        if (ruleProvider == null || item == null) {
            return result
        }
        val messages = (0 until item.messageCount).mapNotNull { item.getMessage(it) }
        for (rule in ruleProvider.tags) {
            val matching = messages.filter { msg ->
                msg.tags.contains(rule.key) && result.none { it === msg } && ruleProvider.getRule(msg) === rule
            }
            if (matching.isEmpty()) {
                continue
            }
            if (rule.isCombined) {
                result.add(TaggedMessage(rule.key, matching.toMutableList()))
            } else {
                result.addAll(matching)
            }
        }
        return result
    }
}
