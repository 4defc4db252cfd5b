package talnolor

/**
 * An item whose messages a message list shows: the message list adapters' name for
 * [InfoHeaderItem].
 */
typealias MessageContainer = InfoHeaderItem
