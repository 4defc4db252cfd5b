/*
 * Presents a MutableMap with String keys over a backing map keyed by CaseInsensitiveString. Every
 * lookup, put and removal wraps the incoming key first, so key matching follows that wrapper's
 * equality. The key and entry views unwrap keys on the way out and wrap them again on the way in.
 */
package talnolor

import java.util.AbstractMap

class CaseInsensitiveMap<Value> : MutableMap<String, Value> {
    val backingMap = mutableMapOf<CaseInsensitiveString, Value>()

    /**
     * Builds a new mapped view over the backing entries on every access, so changes made through
     * it reach the backing map.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, Value>>
        get() = MappedMutableSet(
                backingMap.entries,
                transformer = { (key, value) -> AbstractMap.SimpleEntry(key.text, value) },
                inverseTransformer = { (key, value) -> AbstractMap.SimpleEntry(CaseInsensitiveString(key), value) }
        )
    override val keys: MutableSet<String>
        get() = MappedMutableSet(backingMap.keys, { it.text }, { it.caseInsensitive() })
    override val size: Int
        get() = backingMap.size
    /**
     * Values come straight from the backing map, so removing one here removes its entry from this
     * map.
     */
    override val values: MutableCollection<Value>
        get() = backingMap.values

    override fun containsKey(key: String) = backingMap.containsKey(CaseInsensitiveString(key))
    override fun containsValue(value: Value) = backingMap.containsValue(value)

    override fun isEmpty() = backingMap.isEmpty()

    override fun get(key: String): Value? = backingMap.get(key.caseInsensitive())
    override fun clear() = backingMap.clear()
    override fun remove(key: String) = backingMap.remove(key.caseInsensitive())
    override fun putAll(from: Map<out String, Value>) =
            from.forEach { (key, value) -> backingMap[key.caseInsensitive()] = value }
    override fun put(key: String, value: Value) = backingMap.put(key.caseInsensitive(), value)

    /**
     * Only another CaseInsensitiveMap can compare equal, and the comparison is between the two
     * backing maps.
     */
    override fun equals(other: Any?): Boolean =
            if (other is CaseInsensitiveMap<*>) other.backingMap == backingMap
            else false

    override fun hashCode(): Int = backingMap.hashCode()
}
