/*
 * Holds a shared queue of char arrays and a size limit. The limit is read from a system property
 * and falls back to the default when the property is missing or not a number.
 */
package talnolor

internal object JsonCharPool {
    private var poolCounter = 0
    private const
    val DEFAULT_MAX_POOL_SIZE = 1048576 // 2 Mb

    @JvmField
    val charArrayPool = ObjectQueue<CharArray>()
    private val poolSize: Int = runCatching {
        val property: String = System.getProperty("kotlinx.serialization.json.pool.size")
        NumberParsing.parseIntOrNull(property)
    }.getOrNull() ?: DEFAULT_MAX_POOL_SIZE
}
