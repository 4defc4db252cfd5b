/*
 * Memoizes each block's result per key in a private HashMap.
 */
package talnolor

class ComputeOnceCache : ComputeOnceBase() {
    override fun <T> computeOnceField(key: ComputeKey<T>, block: () -> T): T {
        val field = cache[key]
        // A stored null counts as missing, so the block runs again and its result replaces the
        // null.
        return field?.let { it as? T } ?: run {
            val computed = block()
            val oldValue = cache.put(key, computed)
            oldValue?.let { it as? T } ?: computed
        }
    }

    override fun cacheMap() = cache

    private val cache = HashMap<ComputeKey<*>, Any?>()
}
