package talnolor

/**
 * String joining helpers used where names, keys and file names are built from parts.
 */
object StringConcatUtils {

    /** [first] followed by [second], as Java's `+` joins them. */
    @JvmStatic
    fun concat(first: String?, second: String?): String = "$first$second"

    /** The file or key name [name] with [suffix] appended, e.g. "op" and ".lck" give "op.lck". */
    @JvmStatic
    fun appendSuffix(name: String?, suffix: String?): String = "$name$suffix"

    /** A result key made of [key] and [suffix]; without a key the suffix alone. */
    @JvmStatic
    fun withSuffix(key: String?, suffix: String): String = key.orEmpty() + suffix
}
