/*
 * Pairs an optional variance with an optional type to describe one type argument; a null variance
 * prints as "*", and equality and hashing compare both fields.
 */
package talnolor

public class TypeProjection internal constructor(

    public val variance: Variance?,

    public val type: KType?
) {
    public companion object {

        /**
         * Both fields are null, so any projection built from null variance and null type equals
         * STAR.
         */
        public val STAR: TypeProjection = TypeProjection(null, null)
    }

    override fun toString(): String = when (variance) {
        null -> "*"
        Variance.INVARIANT -> "$type"
        Variance.IN -> "in $type"
        Variance.OUT -> "out $type"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeProjection) return false

        if (variance != other.variance) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = variance?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
}
