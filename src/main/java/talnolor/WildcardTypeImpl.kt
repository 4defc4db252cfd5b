/*
 * Represents a reflection wildcard type with at most one upper and one lower bound. A null upper
 * bound is reported as Object, so equality, hashing and the name all treat it as unbounded.
 * UNBOUNDED prints as "?".
 */
package talnolor

import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Arrays

internal class WildcardTypeImpl(private val upperBound: Type?, private val lowerBound: Type?) : WildcardType,
    Type {
    override fun equals(other: Any?): Boolean {
        // Compares against any WildcardType through the bound arrays, so it can equal other
        // implementations.
        return other is WildcardType && Arrays.equals(getUpperBounds(), other.upperBounds) && Arrays.equals(getLowerBounds(), other.lowerBounds)
    }

    override fun getLowerBounds(): Array<Type> {
        val bound = lowerBound
        return if (bound != null) arrayOf(bound) else emptyArray()
    }

    override fun getTypeName(): String {
        // A lower bound gives "? super X"; otherwise an upper bound other than Object gives "?
        // extends X"; otherwise "?".
        return if (lowerBound != null)
            "? super "
                .plus(lowerBound.typeToString())
        else if (upperBound != null && upperBound != Any::class.java)
            "? extends "
                .plus(upperBound.typeToString()) else "?"
    }

    override fun getUpperBounds(): Array<Type> {
        return arrayOf<Type>(upperBound ?: Any::class.java)
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(getUpperBounds()) xor Arrays.hashCode(getLowerBounds())
    }

    override fun toString(): String {
        return getTypeName()
    }

    companion object {
        public val UNBOUNDED: WildcardTypeImpl = WildcardTypeImpl(upperBound = null, lowerBound = null)
    }
}
