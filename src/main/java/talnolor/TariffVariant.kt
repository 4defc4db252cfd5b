/*
 * Serializable value pairing a tariff text with its context; equality and hashing use both fields,
 * while toString shows only the text.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable
public class TariffVariant(

    public val text: String? = null,

    public val tariffContext: String? = null
) {

    /**
     * Null text prints as an empty string, so variants that differ only in context print the same.
     */
    public override fun toString(): String {
        return text ?: ""
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffVariant) return false
        if (text != other.text) return false
        if (tariffContext != other.tariffContext) return false
        return true
    }

    public override fun hashCode(): Int {
        var result: Int = text?.hashCode() ?: 0
        // With both fields null this gives 0 * 31 + 0 = 0.
        result = result * 31 + (tariffContext?.hashCode() ?: 0)
        return result
    }
}
