/*
 * Builds a message quoting the header value and its bad character, with the code masked to 8 bits
 * (257 prints as 1).
 */
package talnolor

class InvalidHeaderCharException(
    headerValue: String,
    invalidCharIndex: Int
) : IllegalArgumentException(buildString {
    append("Header value '")
    append(headerValue)
    append("' contains illegal character '")
    append(headerValue[invalidCharIndex])
    append("' (code ")
    append(headerValue[invalidCharIndex].code and 0xff)
    append(')')
})
