/*
 * Converts a map entry into a KeyValueEntry with a normalized key; a key that is not a String
 * fails the cast.
 */
package talnolor

object EntryToPairMapper2 : Function1<Map.Entry<*, *>, KeyValueEntry<String, Any?>> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(entry: Map.Entry<*, *>): KeyValueEntry<String, Any?> {
        return KeyValueEntry(normalizeKey(entry.key as String), entry.value)
    }
}
