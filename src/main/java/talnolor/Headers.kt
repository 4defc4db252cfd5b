/*
 * A case-insensitive header map whose string form lists its entries.
 */
package talnolor

class Headers(values: Map<String, List<String>>) : CaseInsensitiveHeaders(true, values), HeaderSet {
    override fun toString(): String {
        return "Headers ${entries()}"
    }
}
