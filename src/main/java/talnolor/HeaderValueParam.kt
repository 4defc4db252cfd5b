package talnolor

import java.util.Locale

class HeaderValueParam(val name: String, val value: String) {

    override
    /**
     * Name and value both compare ignoring case.
     */
    fun equals(other: Any?): Boolean {
        return if (other is HeaderValueParam) {
            other.name.equals(name, ignoreCase = true) && other.value.equals(value, ignoreCase = true)
        } else {
            false
        }
    }

    override
    fun hashCode(): Int {
        // Both parts are case-folded per character, as equals compares them, so params equal
        // ignoring case get the same hash; the result is 32 * h(name) + h(value).
        var result = name.map { it.uppercaseChar().lowercaseChar() }.hashCode()
        result += result * 31 + value.map { it.uppercaseChar().lowercaseChar() }.hashCode()
        return result
    }

    override
    fun toString(): String {
        return "HeaderValueParam(name=$name, value=$value)"
    }
}
