package talnolor

import java.util.Locale

public class CaseInsensitiveString(public val content: String) {
    /**
     * Hashed once at construction from the per-character case-folded form of content.
     */
    private val lowerHash = content.map { it.uppercaseChar().lowercaseChar() }.hashCode()

    override fun equals(other: Any?): Boolean =
        other is CaseInsensitiveString && other.content.equals(content, ignoreCase = true)

    override fun hashCode() = lowerHash

    override fun toString() = content
}
