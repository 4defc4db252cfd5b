package de.talnolor.data.more

/**
 * A group of the "more" screen. title names a string resource; empty means no title.
 */
class MoreScreenGroup(
    val title: String = "",
    val itemList: List<MoreScreenItem> = emptyList()
)
