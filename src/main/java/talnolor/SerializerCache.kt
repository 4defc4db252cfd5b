/*
 * Caches values per serial descriptor and per CacheKey in nested ConcurrentHashMaps; getOrPut
 * computes a missing value with defaultValue, stores it and returns it.
 */
package talnolor

import java.util.concurrent.ConcurrentHashMap

class SerializerCache {
    val cache: MutableMap<SerialDescriptor, MutableMap<CacheKey<Any>, Any>> = ConcurrentHashMap(1)

    @Suppress("UNCHECKED_CAST")
    fun <T> getCached(descriptor: SerialDescriptor, key: CacheKey<T>): T? {
        return cache.get(descriptor)?.get(key as CacheKey<Any>) as T?
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getOrPut(descriptor: SerialDescriptor, key: CacheKey<T>, defaultValue: () -> T): T {
        val cachedValue = getCached(descriptor, key)
        if (cachedValue == null) {
            val calculatedValue = defaultValue()
            cache.getOrPut(descriptor) { ConcurrentHashMap(1) }[key as CacheKey<Any>] = calculatedValue
            return calculatedValue
        }
        return cachedValue
    }
    /**
     * CacheKey does not override equals, so keys match by identity and each instance is a separate
     * slot.
     */
    class CacheKey<T>
}
