/*
 * Read-only header names mapped to value lists, with name lookup that ignores case when
 * caseInsensitiveName is set. The backing map is built lazily on first use, as a
 * CaseInsensitiveMap copy or through MapHelper.toMap. Equality and hash code use the flag and the
 * entry set, so instances compare against any HeaderValues.
 */
package talnolor

open class CaseInsensitiveHeaders(
    override val caseInsensitiveName: Boolean,
    values: Map<String, List<String>>
) : HeaderValues {

    val lazyValues = lazy<Map<String, List<String>>> {
        if (caseInsensitiveName) CaseInsensitiveMap<List<String>>().apply { putAll(values) }
        else MapHelper.toMap(values)
    }

    val values: Map<String, List<String>> by lazyValues

    /**
     * Passes the name's value list to CollectionUtils.firstOrNull; a name with no entry gives
     * null.
     */
    override fun get(name: String): String? =
        values[name]?.let(CollectionUtils::firstOrNull)

    override fun getAll(name: String): List<String>? =
        values[name]

    override fun names(): Set<String> =
        values.keys.unmodifiable()

    override fun isEmpty(): Boolean =
        values.isEmpty()

    override fun entries(): Set<Map.Entry<String, List<String>>> =
        values.entries.unmodifiable()

    override fun forEach(body: (String, List<String>) -> Unit) {
        values.forEach { (key, value) ->
            body(key, value)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderValues) return false

        if (caseInsensitiveName != other.caseInsensitiveName) return false
        return entries() == other.entries()
    }

    override fun hashCode(): Int {
        var result = entries().hashCode()
        // Adds 961 times the flag's hash (1231 for true, 1237 for false), so equal entries with
        // different flags usually hash apart.
        result += 31 * 31 * caseInsensitiveName.hashCode()
        return result
    }
}
