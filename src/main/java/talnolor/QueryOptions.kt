package talnolor

/**
 * Which parts of a query parameter are URL-encoded when it is written: names, values, both or
 * neither.
 */
enum class QueryOptions(val encodeNames: Boolean, val encodeValues: Boolean) {
    DEFAULT(true, true),
    KEY_ONLY(true, false),
    VALUE_ONLY(false, true),
    NO_ENCODING(false, false)
}
