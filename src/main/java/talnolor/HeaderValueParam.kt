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
        // Both parts are lowercased so that params equal ignoring case get the same hash; the
        // result is 32 * h(name) + h(value).
        var result = name.lowercase(Locale.getDefault()).hashCode()
        result += result * 31 + value.lowercase(Locale.getDefault()).hashCode()
        return result
    }

    override
    fun toString(): String {
        return "HeaderValueParam(name=$name, value=$value)"
    }
}
