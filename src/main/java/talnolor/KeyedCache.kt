/*
 * Thread-safe memoizing cache keyed by CacheKey.
 */
package talnolor

import java.util.concurrent.ConcurrentHashMap

class KeyedCache : BaseKeyedCache() {
    val cache = ConcurrentHashMap<CacheKey<*>, Any>()

    override fun <T : Any> getOrCompute(key: CacheKey<T>, block: () -> T): T {
        val cached = cache[key]
        return if (cached == null) {
            val new = block()
            // Two threads may both run block, but putIfAbsent keeps the first stored value and
            // every caller returns that value.
            val new2 = cache.putIfAbsent(key, new)
            new2 as? T ?: new
        } else {
            cached as T
        }
    }

    override fun asMap(): Map<*, *> = cache
}
