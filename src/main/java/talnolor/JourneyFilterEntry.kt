package talnolor

/**
 * One journey filter of a request in the plain form it is stored with a subscription: type and
 * mode by name, value, meta and the index of the location it refers to. Entries are compared by
 * their text.
 */
data class JourneyFilterEntry(
    var type: String? = null,
    var mode: String? = null,
    var value: String? = null,
    var meta: String? = null,
    var locIdx: Int? = null
)
