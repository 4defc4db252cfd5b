/*
 * Holds a header value's main content and its name/value parameters, and renders them as content;
 * name=value pairs. A value is quoted and escaped when it is empty, or when it is not already
 * quoted and contains a character from HttpCodecUtils.HTTP_PARAM_QUOTES_IF_NEEDED.
 */
package talnolor

public abstract class HeaderValueWithParameters(public val content: String, public val parameters: List<HeaderValueParam>) {
    
    public fun getParameterValue(name: String): String? {
        // Names match without regard to case, the first match wins, and the result is null when no
        // parameter matches.
        return parameters.find { it.name.equals(name, ignoreCase = true) }?.value
    }
    
    override fun toString(): String {
        if (parameters.isEmpty()) return content
        // This is only a capacity guess: each parameter adds its name, its value and three
        // characters for "; " and "=". Quoting can grow the builder past it.
        val joinedLength = content.length + parameters.sumOf { it.name.length + it.value.length + 3 }
        val builder = StringBuilder(joinedLength)
        builder.append(content)
        for ((name, value) in parameters.map { it.name to it.value }) {
            builder.append("; ")
            builder.append(name)
            builder.append("=")
            if (value.isEmpty() || (!value.isQuoted() && value.any { it in HttpCodecUtils.HTTP_PARAM_QUOTES_IF_NEEDED })) {
                val escaped = StringBuilder().apply {
                    append("\"")
                    value.forEach {
                        // Backslashes, quotes and control characters are escaped so the whole
                        // value stays one quoted string.
                        when (it) { '\r' -> append("\\r"); '\n' -> append("\\n"); '\t' -> append("\\t"); '\\' -> append("\\\\"); '\"' -> append("\\\""); else -> append(it) }
                    }
                    append("\"")
                }
                builder.append(escaped)
            } else {
                builder.append(value)
            }
        }
        return builder.toString()
    }

    // true when the value is wrapped in quotes and every quote inside is escaped by an odd number of backslashes
    private fun String.isQuoted(): Boolean {
        if (length < 2) return false
        if (first() != '"' || last() != '"') return false
        var searchFrom = 1
        do {
            // This is never -1, because the last character is a quote.
            val quoteIndex = indexOf('"', searchFrom)
            if (quoteIndex == lastIndex) break
            var backslashes = 0
            var position = quoteIndex - 1
            // The loop cannot run below index 0, because index 0 holds the opening quote.
            while (this[position] == '\\') {
                backslashes++
                position--
            }
            // A quote with an even number of backslashes before it ends the string early, as in
            // "a"b".
            if (backslashes % 2 == 0) return false
            searchFrom = quoteIndex + 1
        } while (searchFrom < length)
        return true
    }
    
}
