package talnolor

/**
 * A status a [StatusScreen] shows.
 */
open class StatusInfo
