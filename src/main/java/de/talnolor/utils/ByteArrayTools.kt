package de.talnolor.utils

/** Conversions between strings, string arrays, bytes and time values. */
object ByteArrayTools {

    /**
     * Splits at each of the characters in [separators] (e.g. "\n\u00a7": a newline or a '§'),
     * keeping empty parts; null or empty text gives an empty array.
     */
    @JvmStatic
    fun toArray(text: String?, separators: String): Array<String> {
        if (text.isNullOrEmpty()) return emptyArray()
        return text.split(*separators.toCharArray()).toTypedArray()
    }

    /** Joins the values with [separator]; a null array gives an empty string. */
    @JvmStatic
    fun toString(values: Array<out String?>?, separator: String): String =
        values?.joinToString(separator) ?: ""

    @JvmStatic
    fun getUTF8String(data: ByteArray): String = String(data, Charsets.UTF_8)

    @JvmStatic
    fun codeStringToByteArray(text: String): ByteArray = text.toByteArray(Charsets.UTF_8)

    /**
     * Minutes of a time difference given in the app's time format (days * 10000 + hours * 100 +
     * minutes), e.g. 103 (1 h 3 min) gives 63 and -5 gives -5.
     */
    @JvmStatic
    fun calculateDelay(difference: Int): Int {
        val sign = if (difference < 0) -1 else 1
        val value = difference * sign
        val days = value / 10000
        val hours = value / 100 % 100
        val minutes = value % 100
        return sign * (days * 24 * 60 + hours * 60 + minutes)
    }
}
