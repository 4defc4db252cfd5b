package talnolor

/**
 * One item of a [ContentListAdapter].
 */
interface ContentItem
