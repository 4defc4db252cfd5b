package talnolor

/**
 * Helpers for text taken from feeds.
 */
object HtmlUtils {

    private val ENTITY = Regex("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);")

    private val NAMED = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to "\u00a0"
    )

    /**
     * Replaces HTML character references that are still in the text (e.g. "&amp;amp;" after XML
     * decoding, or "&#8222;") by their characters; unknown names stay as they are.
     */
    @JvmStatic
    fun eliminateHTMLEncoding(text: String?): String? = text?.let {
        ENTITY.replace(it) { match ->
            val name = match.groupValues[1]
            when {
                name.startsWith("#x") || name.startsWith("#X") -> name.substring(2).toIntOrNull(16)?.takeIf { Character.isValidCodePoint(it) }?.let { code -> String(Character.toChars(code)) }
                name.startsWith("#") -> name.substring(1).toIntOrNull()?.takeIf { Character.isValidCodePoint(it) }?.let { code -> String(Character.toChars(code)) }
                else -> NAMED[name]
            } ?: match.value
        }
    }
}
