/*
 * Java-serializable pair that allows nulls, prints as "(first, second)" and compares field by
 * field, so pairs with different type arguments but equal values match.
 */
package talnolor

import java.io.Serializable

data class PairValue<A : Any?, B : Any?>(val first: A, val second: B) : Serializable {

    override fun toString(): String {
        return "($first, $second)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PairValue<*, *>) {
            return false
        }

        if (first != other.first) {
            return false
        }

        if (second != other.second) {
            return false
        }
        return true
    }

    /**
     * A null field counts as 0, so PairValue(null, 7) hashes to 0 * 31 + 7 = 7.
     */
    override fun hashCode(): Int = (first?.hashCode() ?: 0) * 31 + (second?.hashCode()
        ?: 0)
}
