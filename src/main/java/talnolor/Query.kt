package talnolor

/**
 * A query made to a [Tracker]'s source.
 */
open class Query
