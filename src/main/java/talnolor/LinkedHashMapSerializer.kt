/*
 * Serializes maps through CollectionSerializer, using a LinkedHashMap as both builder and result
 * so the entry order is kept.
 */
package talnolor

import java.util.LinkedHashMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

class LinkedHashMapSerializer<K, V>(kSerializer: KSerializer<K>, vSerializer: KSerializer<V>) :
    CollectionSerializer<K, V, Map<K, V>, LinkedHashMap<K, V>>(kSerializer, vSerializer) {
    override val descriptor: SerialDescriptor = LinkedHashMapDescriptor(kSerializer.descriptor, vSerializer.descriptor)

    override fun newBuilder(): LinkedHashMap<K, V> {
        return LinkedHashMap<K, V>()
    }
    override fun LinkedHashMap<K, V>.builderSize(): Int {
        // Counts keys and values as separate elements, so a 3-entry map reports 6.
        return size * 2
    }
    /**
     * No pre-sizing is done; the map grows as entries are added.
     */
    override fun checkCapacity(builder: LinkedHashMap<K, V>, size: Int) {
    }
    override fun Map<K, V>.collectionIterator(): Iterator<Map.Entry<K, V>> {
        return entries.iterator()
    }
    override fun Map<K, V>.size(): Int {
        return size
    }
    override fun Map<K, V>.toBuilder(): LinkedHashMap<K, V> {
        // An existing LinkedHashMap is reused rather than copied, so decoding into it changes that
        // same instance.
        return if (this is LinkedHashMap<K, V>) {
            this
        } else {
            LinkedHashMap<K, V>(this)
        }
    }
    override fun LinkedHashMap<K, V>.toResult(): LinkedHashMap<K, V> {
        return this
    }
}
