/*
 * Immutable, serializable three-value tuple whose toString prints (first, second, third).
 */
package talnolor

import java.io.Serializable

public data class Triple<out A, out B, out C>(
    public val first: A,
    public val second: B,
    public val third: C
) : Serializable {
    override fun toString(): String = "($first, $second, $third)"
}
