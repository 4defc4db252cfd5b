package de.talnolor.data.more

/**
 * The "more" screen as read from its JSON configuration: a list of groups.
 */
class MoreScreenBase(val groupList: List<MoreScreenGroup> = emptyList())
