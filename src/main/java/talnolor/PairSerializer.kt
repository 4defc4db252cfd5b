package talnolor

/**
 * Serializer for [Pair] built on the given key and value serializers. Its descriptor describes the
 * elements `first` and `second`.
 */
class PairSerializer<K, V>(
    keySerializer: KSerializer<K>,
    valueSerializer: KSerializer<V>
) : KeyValueSerializer<K, V, Pair<K, V>>(keySerializer, valueSerializer) {
    /**
     * Element 0 is the key (Pair.first) and element 1 the value (Pair.second); this index order
     * must match the key and value getters below.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("kotlin.Pair") {
        element("first", keySerializer.descriptor)
        element("second", valueSerializer.descriptor)
    }

    override val Pair<K, V>.key: K
        get() = first

    override val Pair<K, V>.value: V
        get() = second

    override fun toResult(key: K, value: V): Pair<K, V> = Pair(key, value)
}
