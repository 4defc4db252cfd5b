package talnolor

/**
 * Collection helpers callable from Kotlin and Java.
 */
object CollectionUtils {

    /** The elements of [iterable] as a lazy sequence. */
    @JvmStatic
    fun <T> asSequence(iterable: Iterable<T>): Sequence<T> = iterable.asSequence()

    /** The elements of [iterable] as a list. */
    @JvmStatic
    fun <T> toList(iterable: Iterable<T>): List<T> = iterable.toList()

    /** The first element of [list], or null when it is empty. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>): T? = if (list.isEmpty()) null else list[0]

    /** The element at [index], or null when [index] lies outside [list]. */
    @JvmStatic
    fun <T> getItem(list: List<T>, index: Int): T? = if (index >= 0 && index < list.size) list[index] else null

    /**
     * Appends the elements of [iterable] to [buffer], separated by [separator], between [prefix] and
     * [postfix], at most [limit] of them (negative: all) followed by [truncated], each written through
     * [transform]. Bits of [mask] mark the arguments left at their defaults: 2 separator (", "),
     * 4 prefix (""), 8 postfix (""), 16 limit (-1), 32 truncated ("..."), 64 transform (none).
     */
    @JvmStatic
    fun <T, A : Appendable> joinTo(
        iterable: Iterable<T>, buffer: A, separator: CharSequence?, prefix: CharSequence?, postfix: CharSequence?,
        limit: Int, truncated: CharSequence?, transform: ((T) -> CharSequence)?, mask: Int
    ): A = iterable.joinTo(
        buffer,
        if (mask and 2 != 0 || separator == null) ", " else separator,
        if (mask and 4 != 0 || prefix == null) "" else prefix,
        if (mask and 8 != 0 || postfix == null) "" else postfix,
        if (mask and 16 != 0) -1 else limit,
        if (mask and 32 != 0 || truncated == null) "..." else truncated,
        if (mask and 64 != 0) null else transform
    )
}
