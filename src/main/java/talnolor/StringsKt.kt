/*
 * String helpers that pick case-sensitive platform calls or case-insensitive region matching by a
 * flag.
 */
package talnolor

public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean =
    if (!ignoreCase)
        (this as java.lang.String).startsWith(prefix)
    else
        regionMatchesImpl(0, prefix, 0, prefix.length, ignoreCase)

public fun String.replaceIgnoreCase(oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    var index = CharSequencesKt.indexOf(this, oldValue, 0, ignoreCase)
    if (index < 0) return this

    val length = this.length
    // Sized for a single replacement; an Int overflow turns negative and is reported as out of
    // memory.
    val capacity = (length + (newValue.length - oldValue.length)).let {
        if (it < 0) throw OutOfMemoryError()
        return@let it
    }

    val sb = StringBuilder(capacity)
    var i = 0
    // An empty oldValue matches at every index, so the search steps by one; "ab" with "" replaced
    // by "-" gives "-a-b-".
    val searchStep = if (oldValue.isEmpty()) 1 else oldValue.length

    do {
        sb.append(this, i, index)
            .append(newValue)
        i = index + oldValue.length
        // Only an empty oldValue can match at the very end, and the loop stops there.
        if (index >= length) break
        index = CharSequencesKt.indexOf(this, oldValue, index + searchStep, ignoreCase)
    } while (index > 0)
    return sb.append(this, i, length).toString()
}

/**
 * Compares the last suffix.length chars; a longer suffix gives a negative offset, for which
 * regionMatches returns false.
 */
public fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean =
    if (!ignoreCase) (this as java.lang.String).endsWith(suffix) else regionMatchesImpl(
        this.length - suffix.length,
        suffix,
        0,
        suffix.length,
        ignoreCase
    )

/**
 * An empty sequence counts as blank.
 */
public fun CharSequence.isBlank(): Boolean =
    length == 0 || indices.all { CapacityUtils.isWhitespace(this[it]) }

public fun String.regionMatchesImpl(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
    if (!ignoreCase)
        (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    else
        (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)

/**
 * Null equals only null; a non-null receiver and a null other give false.
 */
public fun String?.equalsIgnoreCaseNullable(other: String?, ignoreCase: Boolean): Boolean =
    if (this == null) other == null else if (!ignoreCase) (this as java.lang.String).equals(other) else (this as java.lang.String).equalsIgnoreCase(other)
