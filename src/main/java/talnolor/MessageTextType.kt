package talnolor

/**
 * The ways a message list shows a message, in the order of the format codes of the messages
 * mapping (see [FilterRule.format]).
 */
enum class MessageTextType {
    ICON,
    COMBINED,
    TITLE,
    SHORT,
    LONG,
    ATTRIBUTE,
    ATTRIBUTE_COMBINED
}
