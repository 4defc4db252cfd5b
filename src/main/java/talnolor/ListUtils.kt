package talnolor

/**
 * List helpers callable from Kotlin and Java.
 */
object ListUtils {

    /** The first element of [list], or null when it is empty. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>): T? = if (list.isEmpty()) null else list[0]

    /** A new mutable list holding the elements of [collection]. */
    @JvmStatic
    fun <T> toMutableList(collection: Collection<T>): MutableList<T> = ArrayList(collection)

    /** The element at [index]; throws when [index] lies outside [list]. */
    @JvmStatic
    fun <T> getItem(list: List<T>, index: Int): T = list[index]

    /** The element at [index], or null when [index] lies outside [list]. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>, index: Int): T? = if (index >= 0 && index < list.size) list[index] else null

    /** The elements of [iterable] as a read-only set, in their order. */
    @JvmStatic
    fun <T> toSet(iterable: Iterable<T>): Set<T> = iterable.toSet()
}
