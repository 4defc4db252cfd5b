/*
 * Serializes a single Map.Entry as a map-shaped structure that holds one key and one value. It
 * reuses the generic map-like serializer base, which needs to know how to split an entry into its
 * key and value and how to build an entry back from them. MapEntryImpl is the concrete entry that
 * decoding produces.
 */
package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class)
class MapEntrySerializer<K, V>(
    keySerializer: KSerializer<K>,
    valueSerializer: KSerializer<V>
) :
    MapLikeSerializer<K, V, Map.Entry<K, V>, MapEntrySerializer.MapEntryImpl<K, V>>(
        keySerializer,
        valueSerializer
    ) {

    class MapEntryImpl<K, V>(override val key: K, override val value: V) :
        Map.Entry<K, V> {

        /**
         * A null key or value contributes 0. For example, a key hash of 2 and a value hash of 5
         * give 2 * 31 + 5 = 67.
         */
        override fun hashCode(): Int = (if (key != null) key.hashCode() else 0) * 31 +
                (if (value != null) value.hashCode() else 0)

        /**
         * Equality only matches other MapEntryImpl instances, and it compares the key and the
         * value with ==.
         */
        override fun equals(other: Any?) = other === this ||
                other is MapEntryImpl<*, *> &&
                (key == other.key) && (value == other.value)

        override fun toString() = "MapEntry(key=$key, value=$value)"
    }

    /**
     * The MAP kind, with one key element and one value element, makes formats encode an entry in
     * the same shape as a map.
     */
    override val descriptor: SerialDescriptor = buildSerialDescriptor(
        "kotlin.collections.Map.Entry",
        StructureKind.MAP
    ) {
        element("key", keySerializer.descriptor)
        element("value", valueSerializer.descriptor)
    }

    override fun Map.Entry<K, V>.toKey(): K = key
    override fun Map.Entry<K, V>.toValue(): V = value
    override fun newEntry(key: K, value: V): Map.Entry<K, V> = MapEntryImpl(key, value)
}
