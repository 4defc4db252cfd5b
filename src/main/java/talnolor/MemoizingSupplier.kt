/*
 * Returns the cache's value for key, or computes it with factory and stores it. A null from the
 * cache counts as a miss.
 */
package talnolor

class MemoizingSupplier(
    private val cache: Cache<Any, Any>,
    private val key: Any,
    private val factory: () -> Any
) : () -> Any? {

    override fun invoke(): Any? {
        val value = cache.get(key)
        if (value != null) {
            return value
        }
        val computedValue = factory()
        cache.put(key, computedValue)
        return computedValue
    }
}
