/*
 * Static wrappers that expose Kotlin's array fill, asList and copyInto extensions to Java callers,
 * each delegating straight to the standard library call.
 */
package talnolor

object ArrayUtils {
    @JvmStatic
    fun <T> fill(os: Array<T>, o: T, fromIndex: Int, toIndex: Int) = os.fill(o, fromIndex, toIndex)

    @JvmStatic
    fun <T> asList2(os: Array<T>) = os.asList()

    @JvmStatic
    fun <T> copyInto(
        os: Array<T>,
        destination: Array<T>,
        destinationOffset: Int = 0,
        startIndex: Int = 0,
        endIndex: Int = os.size
    ) = os.copyInto(destination, destinationOffset, startIndex, endIndex)
}
