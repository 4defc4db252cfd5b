/*
 * Map that adds a getValue(key) returning V rather than V?.
 */
package talnolor

interface ValueLookupMap<K, out V> : Map<K, V> {
    fun getValue(key: K): V
}
