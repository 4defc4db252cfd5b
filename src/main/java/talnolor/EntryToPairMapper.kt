/*
 * Turns a map entry with a case-insensitive key into a key-value entry keyed by its content
 * string.
 */
package talnolor

object EntryToPairMapper :
    Function1<Map.Entry<CaseInsensitiveString, Any>, KeyValueEntry<String, Any>> {

    override fun invoke(entry: Map.Entry<CaseInsensitiveString, Any>): KeyValueEntry<String, Any> {
        return KeyValueEntry<String, Any>(entry.key.content, entry.value)
    }
}
