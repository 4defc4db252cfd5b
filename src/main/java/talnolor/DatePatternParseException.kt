/*
 * An IllegalStateException whose message quotes the unparsed text, the failing index and the
 * pattern exactly as passed in.
 */
package talnolor

class DatePatternParseException(
    data: String,
    errorOffset: Int,
    pattern: String,
) : IllegalStateException(
    buildString {
        append("Failed to parse date string: \"")
        append(data)
        append("\" at index ")
        append(errorOffset)
        append(". Pattern: \"")
        append(pattern)
        append('"')
    },
)
