/*
 * A JSON primitive holding any value as its string form, along with a flag saying whether it is a
 * string.
 */
package talnolor

import kotlinx.serialization.json.JsonPrimitive

class JsonLiteralValue(body: Any, override val isString: Boolean) :
    JsonPrimitive() {
    override val content: String = body.toString()

    override fun hashCode(): Int {
        var result = isString.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality and hashing use both the flag and the content, so content 12 as a string
        // differs from the number 12.
        if (other == null || this::class != other::class) return false

        other as JsonLiteralValue

        if (isString != other.isString) return false
        if (content != other.content) return false

        return true
    }

    override fun toString(): String {
        // Flagged content is written through printQuoted, and other content is returned unchanged.
        if (isString) return buildString { printQuoted(content) }
        return content
    }
}
