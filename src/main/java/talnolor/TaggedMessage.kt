package talnolor

/**
 * Several messages of one tag shown together as a single message.
 */
class TaggedMessage(tag: String?, val childMessages: MutableList<Message>) : Message() {

    init {
        if (tag != null) {
            tags.add(tag)
        }
        iconName = childMessages.firstOrNull()?.iconName
    }

    fun getMessageCount(): Int = childMessages.size
}
