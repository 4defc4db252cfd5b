package talnolor

object JsonStringEscaper {
    /**
     * Both tables span codes 0 to 92, so backslash (92) is the highest code that can be escaped.
     * Every higher character is copied unchanged.
     */
    val escapeTable = arrayOfNulls<String>(93)
    val escapeFlags = ByteArray(93)

    fun hexDigit(i: Int): Char {
        val n = i and 15
        val charCode = if (n < 10) n + 48 else (n - 10) + 97
        return charCode.toChar()
    }

    init {
        // control characters are written as \\uXXXX
        for (i in 0 until 32) {
            escapeTable[i]=("\\u"+hexDigit(i shr 12)+hexDigit(i shr 8)+hexDigit(i shr 4)+hexDigit(i))
            escapeFlags[i] = 1
        }
        escapeTable[34]="\\\""
        escapeFlags[34] = 34
        escapeTable[92]="\\\\"
        escapeFlags[92] = 92
        escapeTable[9]="\\t"
        escapeFlags[9] = 116
        escapeTable[8]="\\b"
        escapeFlags[8] = 98
        escapeTable[10]="\\n"
        escapeFlags[10] = 110
        escapeTable[13]="\\r"
        escapeFlags[13] = 114
        escapeTable[12]="\\f"
        escapeFlags[12] = 102
    }

    fun appendEscaped(sb: StringBuilder, str: String) {
        sb.append('\"')
        val length = str.length
        var i = 0
        var runStart = 0
        while (i < length) {
            val nextIndex = i + 1
            val ch = str[i]
            // runStart marks the start of the pending unescaped run, and that run is flushed before each
            // escape sequence.
            if (ch.code < escapeTable.size && escapeTable.get(ch.code) != null) {
                sb.append(str, runStart, i)
                sb.append(escapeTable.get(ch.code))
                runStart = nextIndex
            }
            i = nextIndex
        }
        // If nothing was escaped, runStart is still 0 and the whole string is appended in one call.
        if (runStart != 0) {
            sb.append(str, runStart, str.length)
        } else {
            sb.append(str)
        }
        sb.append('\"')
    }
}
