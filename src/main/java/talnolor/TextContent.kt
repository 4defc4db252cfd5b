/*
 * Wraps a string as byte-body content, encoding it once with the content type's charset.
 */
package talnolor

class TextContent(
    val text: String,
    override val contentType: ContentType,
    status: StatusCode? = null
) : Content.Bytes() {
    override val contentLength
        get() = encoded.size.toLong()

    /**
     * Falls back to UTF-8 when no charset is set; contentLength counts these bytes, not
     * characters.
     */
    val encoded = (contentType.charset ?: Charsets.UTF_8)
        .newEncoder()
        .encodeAll(text, 0, text.length)

    override val bytes: ByteArray
        get() = encoded

    override fun toString(): String {
        return "TextContent[${contentType}] \"${text.substring(0, 30.coerceAtMost(text.length))}\""
    }
}
