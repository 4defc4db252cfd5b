/*
 * Builds comparable text for messages and uses it to drop duplicates. The config's filter rule
 * gives a tag type, and IconTypeMap turns its ordinal into the branch that picks the message
 * parts. isDuplicate compares that text, the icon name and the config-based order.
 * removeDuplicates applies isDuplicate across a list in place.
 */
package talnolor

import de.talnolor.utils.MessagingUtils

internal class MessageTextBuilder(private val config: ItemProvider?) {

    private val messageComparator = MessageOrder.ConfigComparator(config)

    fun getMessageText(message: Message): String {
        val info: FilterRule? = config?.getRule(message)

        val type = info?.tagType
        // With no config, no rule or no tag type the index is -1, so the text is empty.
        val index: Int = if (type != null) {
            IconTypeMap.typeToIndex[type.ordinal]
        } else {
            -1
        }
        return when (index) {
            1 -> MessagingUtils.getMessageHeadForIconTag(message)
            2 -> MessagingUtils.getMessageHeadForTitleTag(message)
            3 -> listOf(
                MessagingUtils.getMessageHeadForLongTag(message),
                MessagingUtils.getMessageLongForLongTag(message)
            ).filterNot {
                it.isNullOrEmpty()
            }.joinToString("\n")
            4, 5 -> MessagingUtils.getMessageLongForAttributeTag(message)
            6, 7 -> listOf(MessagingUtils.getMessageHeadForShortTag(message), MessagingUtils.getMessageShortForShortTag(message)).filterNot {
                it.isNullOrEmpty()
            }.joinToString("\n")
            else -> ""
        } ?: ""
    }

    /**
     * Removes every message of [messages] that is seen as a duplicate of another message
     * of the list, walking the list from its end.
     */
    fun removeDuplicates(messages: MutableList<Message>) {
        // Removal goes through the iterator while walking backwards. Of two messages with equal
        // order, the later one is removed first, so the earlier one then finds no match and stays.
        messages.takeIf { it.isNotEmpty() }?.listIterator(messages.size)?.let { iterator ->
            while (iterator.hasPrevious()) {
                val message = iterator.previous()

                val duplicate = messages
                    .find { messageToCompare -> isDuplicate(message, messageToCompare, false) }

                duplicate?.let { iterator.remove() }
            }
        }
    }

    fun isDuplicate(messageToCheck: Message, reference: Message, catchEqual: Boolean): Boolean {
        // The first check keeps a message from matching itself. With catchEqual true, only the
        // icon name and text decide.
        return messageToCheck != reference
                && messageToCheck !is TaggedMessage
                && reference !is TaggedMessage
                && (catchEqual || messageComparator.compare(messageToCheck, reference) >= 0)
                && (messageToCheck.iconName ?: "") == (reference.iconName ?: "")
                && getMessageText(messageToCheck) == getMessageText(reference)
    }

    /**
     * Maps the ordinal of a [MessageTextType] to the branch used in [getMessageText].
     */
    internal object IconTypeMap {
        internal val typeToIndex: IntArray

        /**
         * Any ordinal not set here stays 0, which gives the empty-text branch.
         */
        init {
            typeToIndex = IntArray(MessageTextType.values().size)
            typeToIndex[0] = 1
            typeToIndex[2] = 2
            typeToIndex[4] = 3
            typeToIndex[5] = 4
            typeToIndex[6] = 5
            typeToIndex[3] = 6
            typeToIndex[1] = 7
        }

    }
}
