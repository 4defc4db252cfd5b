package talnolor

/**
 * One tag of a message container in the messages mapping: messages carrying the tag [key] are
 * shown in the given [format].
 */
class FilterRule(@JvmField val key: String?) {

    /**
     * Format code from the mapping: 1 icon, 2 combined, 3 title, 4 short, 5 long,
     * 6 attribute, 7 attribute combined; -1 while no format was read.
     */
    @JvmField
    var format: Int = -1

    /**
     * The view type of the rule, counted from 0 in the order of the format codes.
     */
    val type: Int
        get() = format - 1

    /**
     * The way messages of this rule are shown; null while no format was read.
     */
    val tagType: MessageTextType?
        get() = MessageTextType.values().getOrNull(type)

    /**
     * Whether the messages of this tag are shown together as one [TaggedMessage].
     */
    val isCombined: Boolean
        get() = format == 2 || format == 7
}
