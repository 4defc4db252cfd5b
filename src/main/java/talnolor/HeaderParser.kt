/*
 * Splits a header string into comma-separated values, each with optional semicolon-separated
 * parameters. parseCookies scans for ',' and ';' and hands each parameter run to parseValue, which
 * stores pairs through addPair and uses parseQuotedValue for quoted values. Every helper returns
 * the index where scanning resumes. Result and parameter lists are created lazily, so input
 * without entries allocates nothing.
 */
package talnolor

object HeaderParser {
    /**
     * Parsed following format:
     * * 1#entry
     * * entry = token [= (token | quoted-string)]
     * * token = <any char except CTL, ";", ",", "=" or separators, """, "\">
     * * quoted-string = <"> *(quoted-text / quoted-pair) <">
     * * quoted-text = <any char except "\">
     * * quoted-pair == "\" <any char except CTL, LWS>
     */
    @Suppress("SameParameterValue", "unused")
    fun parseCookies(s: String?): List<HeaderValue> {
        s ?: return emptyList()
        val values = lazy(LazyThreadSafetyMode.NONE) {
            ArrayList<HeaderValue>()
        }
        var i = 0
        while (i <= s.lastIndex) {
            val params = lazy(LazyThreadSafetyMode.NONE) {
                ArrayList<HeaderValueParam>()
            }

            // valEnd marks the first ';', so the value text excludes its parameters. Example: for
            // a=1; b="x", c the result is value a=1 with parameter b=x, then value c with no
            // parameters.
            var valEnd: Int? = null
            var j = i
            while (true) {
                if (j > s.lastIndex) {
                    values.value.add(
                        HeaderValue(
                            trimmedSubstring(s, i, valEnd ?: j),
                            params.valueOrEmpty(),
                        )
                    )
                    break
                }
                when (s[j]) {
                    ',' -> {
                        // A leading or doubled comma adds an entry with an empty value, while a
                        // trailing comma adds nothing because the outer loop then ends.
                        values.value.add(
                            HeaderValue(
                                trimmedSubstring(s, i, valEnd ?: j),
                                params.valueOrEmpty(),
                            )
                        )
                        j++
                        break
                    }
                    ';' -> {
                        if (valEnd == null) {
                            valEnd = j
                        }
                        // Skips the ';' and lets parseValue consume one parameter. It stops at the
                        // next ';' or ',' without consuming it, so this loop still sees that
                        // separator.
                        j++
                        j = parseValue(s, j, params)
                    }
                    else -> j++
                }
            }

            i = j
        }
        return values.valueOrEmpty()
    }

    fun parseValue(
        s: String,
        i: Int,
        params: Lazy<ArrayList<HeaderValueParam>>
    ): Int {
        var j = i
        while (j <= s.lastIndex) {
            when (s[j]) {
                '=' -> {
                    val valueStart = j + 1

                    val (end, value) = when {
                        // An '=' as the last character gives an empty value.
                        s.length == valueStart -> valueStart to ""

                        s[valueStart] == '"' -> parseQuotedValue(s, valueStart + 1)

                        else -> {
                            var paramValueEnd = valueStart
                            while (paramValueEnd <= s.lastIndex) {
                                val ch = s[paramValueEnd]
                                if (ch == ';' || ch == ',') {
                                    break
                                }
                                paramValueEnd++
                            }

                            // Unquoted values run to the next ';' or ',' and are trimmed, and the
                            // separator is left for the caller.
                            paramValueEnd to trimmedSubstring(s, valueStart, paramValueEnd)
                        }
                    }

                    addPair(
                        params,
                        s,
                        i,
                        j,
                        value
                    )
                    return end
                }
                ';', ',' -> {
                    addPair(
                        params,
                        s,
                        i,
                        j,
                        ""
                    )
                    // A key with no '=' is stored with an empty value, and addPair drops blank
                    // keys.
                    return j
                }
                else -> j++
            }
        }

        addPair(
            params,
            s,
            i,
            j,
            ""
        )
        return j
    }

    fun addPair(
        params: Lazy<ArrayList<HeaderValueParam>>,
        s: String,
        i: Int,
        j: Int,
        string: String
    ) {
        val key = trimmedSubstring(s, i, j)
        if (key.isEmpty()) return

        params.value.add(HeaderValueParam(key, string))
    }

    private fun parseQuotedValue(s: String, start: Int): Pair<Int, String> {
        var k = start
        val builder = StringBuilder()
        while (k <= s.lastIndex) {
            val ch = s[k]
            if (ch == '"') {
                // A closing quote only ends the value when followed by spaces up to ';', ',' or the end
                var l = k + 1
                while (l < s.length && s[l] == ' ') {
                    l++
                }

                if (l == s.length || s[l] == ';' || s[l] == ',') {
                    return (k + 1) to builder.toString()
                }
            }

            // A backslash makes the next character literal, so an escaped quote does not end the
            // value; a backslash as the final character is kept as is.
            if (ch == '\\' && k < s.lastIndex) {
                builder.append(s[k + 1])
                k += 2
                continue
            }
            builder.append(ch)
            k++
        }
        // With no valid closing quote, the value runs to the end of the string and keeps its
        // opening quote; for example, b="abc yields "abc.
        return k to ("\"" + builder.toString())
    }

    fun trimmedSubstring(s: String, i: Int, j: Int) = s.substring(i, j).trim()

    /**
     * Returns the list only if something was added, so an untouched lazy never allocates.
     */
    fun <T> Lazy<List<T>>.valueOrEmpty(): List<T> {
        return if (isInitialized()) value
        else emptyList()
    }
}
