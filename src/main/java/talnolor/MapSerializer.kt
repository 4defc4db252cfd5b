/*
 * Serializes maps as key/value entries by filling in the hooks of CollectionSerializer: writing
 * iterates the map's entries, and reading collects into a HashMap that is returned as the result
 * without copying.
 */
package talnolor

class MapSerializer<K, V>(
            kSerializer: KSerializer<K>,
            vSerializer: KSerializer<V>
) : CollectionSerializer<Map.Entry<K, V>, Map<K, V>, HashMap<K, V>>(kSerializer, vSerializer) {

    override val descriptor: SerialDescriptor = SerialDescriptorImpl(kSerializer.descriptor, vSerializer.descriptor)

    override fun Map<K, V>.toResultCollection(): Iterator<Map.Entry<K, V>> = entries.iterator()

    override fun builder(): HashMap<K, V> = hashMapOf()

    override fun HashMap<K, V>.toResult(): Map<K, V> = this

    /**
     * A HashMap input becomes the builder itself; any other Map is copied into a new HashMap.
     */
    override fun Map<K, V>.toBuilder(): HashMap<K, V> = this as? HashMap<K, V> ?: HashMap(this)

    /**
     * Reports twice the entry count, so 3 entries give 6.
     */
    override fun HashMap<K, V>.builderSize(): Int = size * 2

    // A HashMap grows on demand, so nothing is reserved up front.
    override fun HashMap<K, V>.ensureCapacity(size: Int) {}

    override fun Map<K, V>.collectionSize(): Int = size
}
