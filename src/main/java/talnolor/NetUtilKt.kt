/*
 * Standalone helpers for URL parsing, byte-buffer copying, HTTP header reading, 16-byte block
 * arithmetic, view-model scoping and a location lookup. parseUrl wraps parseUrlInto, which reads a
 * URL string left to right (scheme, slashes, authority, path, query, fragment) and writes each
 * piece into a ktor URLBuilder. Along the way it uses encodePathPart for the path, and
 * parseQueryInto then parseQueryParameter for the query. poly1305Mac reads and writes its words
 * through readLittleEndian32 and writeLittleEndian32. Every view-model helper resolves through
 * scopedViewModelStore, which asks the activity's ScopedViewModelHost for a store per owner and
 * scope key.
 */
@file:JvmName("NetUtilKt")

package talnolor

import android.content.Context
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status

import de.talnolor.app.AppSettingsManager
import de.talnolor.app.dataflow.ScopedViewModelHost
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.utils.AppUtils
import de.talnolor.utils.toRequestError

import io.ktor.http.ContentType
import io.ktor.http.HttpMessage
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.ParametersBuilder
import io.ktor.http.URLBuilder
import io.ktor.http.URLParserException
import io.ktor.http.URLProtocol
import io.ktor.http.UrlEncodingOption
import io.ktor.http.decodeURLPart
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.parseHeaderValue
import io.ktor.utils.io.bits.copyTo
import io.ktor.utils.io.charsets.encode
import io.ktor.utils.io.core.Buffer
import io.ktor.utils.io.core.ByteReadPacket
import io.ktor.utils.io.core.InsufficientSpaceException
import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.readBytes

import androidx.lifecycle.LifecycleOwner

import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Vector

/**
 * Parses urlString into builder and returns that same builder. Parts the string lacks keep the
 * builder's current values, so a relative reference such as "c?x=1" is resolved against what the
 * builder already holds. Failures are thrown as exceptions, which parseUrl wraps.
 */
fun parseUrlInto(
    builder: URLBuilder,
    urlString: String,
): URLBuilder {
    val firstIndex = urlString.indexOfFirst { !it.isWhitespace() }
    val endIndex = urlString.indexOfLast { !it.isWhitespace() } + 1

    // scheme
    val firstChar = urlString[firstIndex]
    // illegalIndex records the first character that is not allowed in a scheme. A scheme must
    // start with a letter, so a leading non-letter marks firstIndex at once.
    var illegalIndex = if (firstChar in 'a'..'z' || firstChar in 'A'..'Z') -1 else firstIndex
    var schemeLength = -1
    var schemeIndex = firstIndex
    while (schemeIndex < endIndex) {
        val c = urlString[schemeIndex]
        if (c == ':') {
            // The candidate is rejected only when a colon actually ends it; without a colon the
            // same characters are read as host or path.
            if (illegalIndex != -1) {
                throw IllegalArgumentException("Illegal character in scheme at position $illegalIndex")
            }
            schemeLength = schemeIndex - firstIndex
            break
        }
        // A '/', '?' or '#' before any colon means there is no scheme, so "a/b:c" is treated as a
        // relative path.
        if (c == '/' || c == '?' || c == '#') {
            break
        }
        if (illegalIndex == -1 && c !in 'a'..'z' && c !in 'A'..'Z' && c !in '0'..'9' &&
            c != '.' && c != '+' && c != '-'
        ) {
            illegalIndex = schemeIndex
        }
        schemeIndex++
    }
    var startIndex = firstIndex
    // A zero-length scheme, as in ":x", is not taken, and the builder keeps the protocol it
    // already had.
    val hasSchema = schemeLength > 0
    if (hasSchema) {
        builder.protocol = URLProtocol.createOrDefault(urlString.substring(firstIndex, firstIndex + schemeLength))
        // startIndex moves past the colon, for example to the first '/' of "//x".
        startIndex += schemeLength + 1
    }

    val endSlashesIndex = run {
        var r = startIndex
        while (r < endIndex && urlString[r] == '/') {
            r++
        }
        r
    }
    // slashCount decides the shape: 0 means a path relative to the builder's path, and 2 or more
    // means an authority follows.
    val slashCount = endSlashesIndex - startIndex

    // This compares against the builder's protocol, which is either the scheme just parsed or the
    // one the builder held before.
    if (builder.protocol.name == "file") {
        when (slashCount) {
            2 -> {
                val pathIndex = urlString.indexOf('/', endSlashesIndex)
                if (pathIndex == -1 || pathIndex == endIndex) {
                    builder.host = urlString.substring(endSlashesIndex, endIndex)
                } else {
                    builder.host = urlString.substring(endSlashesIndex, pathIndex)
                    builder.encodedPath = urlString.substring(pathIndex, endIndex)
                }
            }
            // no host, the path follows the third slash
            3 -> {
                builder.host = ""
                builder.encodedPath = "/" + urlString.substring(endSlashesIndex, endIndex)
            }
            else -> throw IllegalArgumentException("Invalid file url: $urlString")
        }

        return builder
    }

    if (builder.protocol.name == "mailto") {
        // require throws IllegalArgumentException if any slash follows "mailto:".
        require(slashCount == 0)
        val atIndex = urlString.indexOf("@", endSlashesIndex)

        if (atIndex == -1) {
            throw IllegalArgumentException("Invalid mailto url: $urlString, it should contain '@'.")
        }

        // "mailto:a%20b@h" gives user "a b" and host "h"; everything after the first '@' becomes
        // the host.
        builder.user = urlString.substring(endSlashesIndex, atIndex).decodeURLPart()

        builder.host = urlString.substring(atIndex + 1, endIndex)
        return builder
    }

    // authority
    var pathStartIndex = endSlashesIndex
    // Each pass looks for the next '@', '/', '\\', '?' or '#'. A match at index 0, or no match,
    // counts as endIndex.
    if (slashCount >= 2) {
        var authorityEnd: Int
        while (true) {
            authorityEnd = urlString.indexOfAny(charArrayOf('@', '/', '\\', '?', '#'), pathStartIndex)
                .takeIf { it > 0 } ?: endIndex
            // Once the delimiter found is not '@', authorityEnd bounds the host and port.
            if (authorityEnd >= endIndex || urlString[authorityEnd] != '@') {
                break
            }
            // user info
            val passwordIndex = indexOfColonInHostPort(urlString, pathStartIndex, authorityEnd)
            if (passwordIndex != -1) {
                builder.user = urlString.substring(pathStartIndex, passwordIndex).decodeURLPart()
                builder.password = urlString.substring(passwordIndex + 1, authorityEnd).decodeURLPart()
            } else {
                builder.user = urlString.substring(pathStartIndex, authorityEnd).decodeURLPart()
            }

            // user info has been found, start searching for host
            pathStartIndex = authorityEnd + 1
        }

        // host and port
        val portIndex = indexOfColonInHostPort(urlString, pathStartIndex, authorityEnd)
            .takeIf { it > 0 } ?: authorityEnd
        // The colon is searched outside brackets so an IPv6 host keeps its own colons. For
        // example, "[::1]:8080" gives host "[::1]" and port 8080.
        builder.host = urlString.substring(pathStartIndex, portIndex)
        if (portIndex + 1 < authorityEnd) {
            // A non-numeric port makes toInt throw NumberFormatException.
            builder.port = urlString.substring(portIndex + 1, authorityEnd).toInt()
        } else {
            // A missing or empty port, as in "h" or "h:", is stored as 0.
            builder.port = 0
        }
        pathStartIndex = authorityEnd
    }

    if (pathStartIndex >= endIndex) {
        // we are at the end of the string
        val basePath = if (urlString[endIndex - 1] == '/') "/" else ""
        builder.encodedPath = basePath
        return builder
    }

    val fullUrl = builder.encodedPath
    // For a path without a leading slash, the base is the directory of the builder's current path:
    // "/a/b" becomes "/a/", "/a/" stays as is, and a path with no slash becomes "/". With any
    // leading slash the base is empty.
    val basePath = if (slashCount == 0) { // url started without a slash
        val lastSlash = fullUrl.lastIndexOf('/')
        when (lastSlash) {
            fullUrl.length - 1 -> {
                fullUrl
            } // ends with slash
            -1 -> {
                "/"
            }
            else -> {
                fullUrl.substring(0, lastSlash + 1)
            }
        }
    } else {
        ""
    }
    builder.encodedPath = basePath

    // The path runs to the first '?' or '#'; as above, a match at index 0 is ignored.
    val pathEnd = urlString.indexOfAny(charArrayOf('?', '#'), pathStartIndex)
        .takeIf { it > 0 } ?: endIndex
    val seq = urlString.substring(pathStartIndex, pathEnd)
    // The escaped raw path is appended to the base, so base "/a/" and "c" give "/a/c".
    val url = builder.encodedPath + encodePathPart(seq)
    builder.encodedPath = url

    var queryEnd: Int
    if (pathEnd < endIndex && urlString[pathEnd] == '?') {
        queryEnd = pathEnd + 1
        val hashSymbolIndex = if (queryEnd == endIndex) {
            // A '?' with nothing after it is recorded as trailingQuery, so the builder can still
            // reproduce "x?".
            builder.trailingQuery = true
            endIndex
        } else {
            // The query stops at the first '#'; without one it runs to endIndex.
            val index = urlString.indexOf('#', queryEnd)
                .takeIf { it > 0 } ?: endIndex
            val queryString = urlString.substring(queryEnd, index)
            parseQueryInto(builder.parameters, queryString)
            index
        }
        queryEnd = hashSymbolIndex
    } else {
        queryEnd = pathEnd
    }
    // The fragment is stored raw, without decoding.
    if (queryEnd < endIndex && urlString[queryEnd] == '#') {
        builder.fragment = urlString.substring(queryEnd + 1, endIndex)
    }

    return builder
}

// Whether keys and values of query parameters are URL-encoded under an option.
private val UrlEncodingOption.keyEncoded: Boolean
    get() = this == UrlEncodingOption.DEFAULT || this == UrlEncodingOption.KEY_ONLY
/**
 * parseQueryParameter uses these two flags to choose between decoding a piece and copying it as a
 * plain substring.
 */
private val UrlEncodingOption.valueEncoded: Boolean
    get() = this == UrlEncodingOption.DEFAULT || this == UrlEncodingOption.VALUE_ONLY

// The characters a URL path keeps unescaped (as in ktor's URL codecs).
private val urlAlphabetChars: Set<Char> = (('a'..'z') + ('A'..'Z') + ('0'..'9')).toSet()
/**
 * Both letter cases are accepted, so "%2f" and "%2F" both count as existing escapes.
 */
private val hexAlphabet: Set<Char> = (('a'..'f') + ('A'..'F') + ('0'..'9')).toSet()
/**
 * These are the characters, besides letters and digits, that encodePathPart copies without
 * escaping.
 */
private val validPathPart: Set<Char> = setOf(
    ':', '@', '-', '.', '_', '~', '!', '$', '&', '\'', '(', ')', '*', '+', ',', ';', '=',
)

/**
 * Escapes a raw path that may span several segments. Each '/' is copied as is, so segment
 * boundaries survive.
 */
private fun encodePathPart(part: String): String {
    val result = StringBuilder()

    val charset = Charsets.UTF_8

    var position = 0
    while (position < part.length) {
        when (val currentChar = part[position]) {
            '/' -> {
                result.append(currentChar)
                position++
            }
            else -> {
                if (currentChar in urlAlphabetChars || currentChar in validPathPart) {
                    result.append(currentChar)
                    position++
                } else {
                    // An existing escape such as "%41" is copied unchanged so encoded input is not
                    // escaped twice. A '%' not followed by two hex digits is treated like any
                    // other character.
                    if (currentChar == '%' && position + 2 < part.length &&
                        part[position + 1] in hexAlphabet && part[position + 2] in hexAlphabet
                    ) {
                        result.append(currentChar)
                        result.append(part[position + 1])
                        result.append(part[position + 2])
                        position += 3
                    } else {
                        // a surrogate pair is encoded as a whole
                        val end = position + (if (currentChar.isSurrogate()) 2 else 1)
                        charset.newEncoder().encode(part, position, end).readBytes().forEach { byte ->
                            result.append('%')
                            // The byte is masked to 0..255 first, so a negative byte prints as two
                            // hex digits rather than a sign-extended value.
                            result.append("%02X".format(byte.toInt() and 0xff))
                        }
                        position = end
                    }
                }
            }
        }
    }

    return result.toString()
}

/**
 * Splits queryString on '&' and adds at most 1000 parameters to parameters; later ones are dropped
 * without error. A parameter is added only when its ending '&', or the end of the string, is
 * reached.
 */
private fun parseQueryInto(
    parameters: ParametersBuilder,
    queryString: String,
) {
    var lastNameStart = 0
    var lastValueStart = -1
    var parameterCount = 0
    val queryStringLength = queryString.length

    // Each call consumes the segment from lastNameStart to currentEnd and resets lastValueStart,
    // so the next segment starts with no '=' seen.
    fun parseAndAppendQueryParameter(currentEnd: Int) {
        if (parameterCount == 1000) {
            return
        }

        parseQueryParameter(parameters, queryString, lastNameStart, lastValueStart, currentEnd)
        lastValueStart = -1
        parameterCount++
    }

    for (pos in 0 until queryStringLength) {
        val currentChar = pos + 1
        when (queryString[pos]) {
            '&' -> {
                parseAndAppendQueryParameter(pos)
                lastNameStart = currentChar
            }
            '=' -> {
                // Only the first '=' of a segment splits name from value, so "c=x=y" yields c =
                // "x=y".
                if (lastValueStart == -1) {
                    lastValueStart = pos
                }
            }
        }
    }
    // The last segment has no trailing '&', so it is added after the loop. For example, "a=1&b"
    // gives a = "1" and then b with no values.
    if (parameterCount != 1000) {
        parseAndAppendQueryParameter(queryString.length)
    }
}

/**
 * Adds one parameter from queryString[nameStart, end), where valueStart is the index of its '=' or
 * -1. Key and value are trimmed of whitespace and decoded according to the builder's
 * urlEncodingOption.
 */
fun parseQueryParameter(
    parameters: ParametersBuilder,
    queryString: String,
    nameStart: Int,
    valueStart: Int,
    end: Int,
) {
    // Without '=', the key is added with an empty value list, which keeps "flag" distinct from
    // "flag=".
    if (valueStart == -1) {
        val keyStart = firstNonWhitespaceIndex(nameStart, end, queryString)
        val keyEnd = lastNonWhitespaceEnd(keyStart, end, queryString)

        // A blank key, as in "&&", adds nothing; the same holds for " =v" below.
        if (keyEnd > keyStart) {
            val key = if (parameters.urlEncodingOption.keyEncoded) {
                queryString.decodeURLQueryComponent(keyStart, keyEnd)
            } else {
                queryString.substring(keyStart, keyEnd)
            }
            parameters.appendAll(key, emptyList())
        }
    } else {
        val keyStart = firstNonWhitespaceIndex(nameStart, valueStart, queryString)
        val keyEndIndex = lastNonWhitespaceEnd(keyStart, valueStart, queryString)

        if (keyEndIndex > keyStart) {
            val key = if (parameters.urlEncodingOption.keyEncoded) {
                queryString.decodeURLQueryComponent(keyStart, keyEndIndex)
            } else {
                queryString.substring(keyStart, keyEndIndex)
            }

            val valueFirstIndex = firstNonWhitespaceIndex(valueStart + 1, end, queryString)
            val valueEndIndex = lastNonWhitespaceEnd(valueFirstIndex, end, queryString)

            val value = if (parameters.urlEncodingOption.valueEncoded) {
                // The true argument decodes '+' as a space in values only, so " a = b+c " gives
                // key "a" and value "b c".
                queryString.decodeURLQueryComponent(valueFirstIndex, valueEndIndex, true)
            } else {
                queryString.substring(valueFirstIndex, valueEndIndex)
            }

            parameters.append(key, value)
        }
    }
}

/**
 * Writes the low 32 bits of value at output[offset..offset+3], least significant byte first:
 * 0x01020304 gives 04 03 02 01. Any higher bits are ignored.
 */
fun writeLittleEndian32(output: ByteArray, value: Long, offset: Int) {
    var remaining = value
    for (i in 0 until 4) {
        output[offset + i] = (remaining and 0xffL).toByte()
        remaining = remaining shr 8
    }
}

/**
 * Returns the end index of text[start, end) once trailing whitespace is dropped, or start if the
 * range is all whitespace. " ab " over 0..4 gives 3.
 */
fun lastNonWhitespaceEnd(start: Int, end: Int, text: CharSequence): Int {
    var index = end
    while (index > start) {
        if (!text[index - 1].isWhitespace()) {
            break
        }
        index--
    }
    return index
}

/**
 * Returns the first non-whitespace index in [start, end), or end if there is none. Paired with
 * lastNonWhitespaceEnd, it trims a range without copying it.
 */
fun firstNonWhitespaceIndex(start: Int, end: Int, text: CharSequence): Int {
    var index = start
    while (index < end && text[index].isWhitespace()) {
        index++
    }
    return index
}

/**
 * Copies all of source's remaining bytes into buffer at its write position and advances both. If
 * the room between writePosition and limit is too small, it throws InsufficientSpaceException
 * before copying anything.
 */
@OptIn(io.ktor.utils.io.core.internal.DangerousInternalIoApi::class)
fun writeFully(buffer: Buffer, source: ByteBuffer) {
    val length = source.remaining()
    val memory = buffer.memory
    val writePosition = buffer.writePosition
    val writeRemaining = buffer.limit - writePosition
    if (writeRemaining < length) {
        throw InsufficientSpaceException("buffer content", length, writeRemaining)
    }
    // A writable array-backed source is copied from its backing array through a big-endian view.
    // Its position is then moved to its limit by hand, because that copy does not consume it.
    if (source.hasArray() && !source.isReadOnly) {
        val array = source.array()
        val offset = source.position() + source.arrayOffset()
        val size = source.remaining()
        val wrapped = ByteBuffer.wrap(array, offset, size).slice().order(ByteOrder.BIG_ENDIAN)
        wrapped.copyTo(memory, writePosition)
        source.position(source.limit())
    } else {
        // Otherwise put reads from source, advancing its position, into a window of the memory
        // that starts at writePosition.
        sliceRange(memory.buffer, writePosition, source.remaining()).put(source)
    }
    // commitWritten advances the write position by length so that later reads see the new bytes.
    buffer.commitWritten(length)
}

/**
 * ByteBuffer.wrap shares content instead of copying it, so the returned Input reads from the
 * caller's array.
 */
fun byteInputOf(content: ByteArray): Input {
    val length = content.size
    val buffer = ByteBuffer.wrap(content, 0, length)
    return ByteReadPacket(buffer)
}

/**
 * Returns the parsed items of the Cache-Control header, or an empty list when the header is
 * absent.
 */
fun cacheControl(message: HttpMessage): List<*> {
    val value = message.headers.get("Cache-Control")
    val list = value?.let { parseHeaderValue(it) }
    return list ?: emptyList<Any?>()
}

// pads a partial block with 0x80 followed by zeros
fun padToBlock(bytes: ByteArray): ByteArray {
    // Only a partial block is accepted; 16 bytes or more throws. A 5-byte input gives those bytes,
    // then 0x80 at index 5, then zeros up to index 15.
    if (bytes.size >= 16) {
        throw IllegalArgumentException("x must be smaller than a block.")
    }
    val padded = Arrays.copyOf(bytes, 16)
    // -128 is the 0x80 byte written as a signed Kotlin Byte.
    padded[bytes.size] = -128
    return padded
}

// Poly1305 MAC over data with a 32 byte one-time key, using 26 bit limbs
fun poly1305Mac(key: ByteArray, data: ByteArray): ByteArray {
    // The first 16 key bytes form the multiplier r, and the last 16 are added to the result at the
    // end.
    if (key.size != 32) {
        throw IllegalArgumentException("The key length in bytes must be 32.")
    }
    // Each limb takes 26 bits starting at bits 0, 26, 52, 78 and 104 (byte offsets 0, 3, 6, 9, 12,
    // shifted by 0, 2, 4, 6, 8). The second mask clears the bits of r that must be zero.
    val r0 = readLittleEndian32(key, 0) shr 0 and 0x3ffffffL and 0x3ffffffL
    val r1 = readLittleEndian32(key, 3) shr 2 and 0x3ffffffL and 0x3ffff03L
    val r2 = readLittleEndian32(key, 6) shr 4 and 0x3ffffffL and 0x3ffc0ffL
    val r3 = readLittleEndian32(key, 9) shr 6 and 0x3ffffffL and 0x3f03fffL
    val r4 = readLittleEndian32(key, 12) shr 8 and 0x3ffffffL and 0xfffffL
    // Multiplying by 5 folds products above 2^130 back down, since 2^130 equals 5 modulo 2^130 -
    // 5.
    val s1 = r1 * 5L
    val s2 = r2 * 5L
    val s3 = r3 * 5L
    val s4 = r4 * 5L
    // block holds up to 16 message bytes plus one extra byte for the appended 1.
    val block = ByteArray(17)
    var h1 = 0L
    var offset = 0
    var h2 = 0L
    var h3 = 0L
    var h4 = 0L
    var h0 = 0L
    while (offset < data.size) {
        val length = Math.min(16, data.size - offset)
        System.arraycopy(data, offset, block, 0, length)
        // The 1 placed after the data adds 2^(8·length). For a short final block the rest is
        // zeroed so bytes left from the previous block are not read.
        block[length] = 1
        if (length != 16) {
            Arrays.fill(block, length + 1, 17, 0.toByte())
        }
        val t0 = h0 + (readLittleEndian32(block, 0) shr 0 and 0x3ffffffL)
        val t1 = h1 + (readLittleEndian32(block, 3) shr 2 and 0x3ffffffL)
        val t2 = h2 + (readLittleEndian32(block, 6) shr 4 and 0x3ffffffL)
        val t3 = h3 + (readLittleEndian32(block, 9) shr 6 and 0x3ffffffL)
        // Byte 16 sits at bit 128, which is bit 24 of the top limb because that limb starts at bit
        // 104.
        val t4 = h4 + ((readLittleEndian32(block, 12) shr 8 and 0x3ffffffL) or (block[16].toInt() shl 24).toLong())
        // d0..d4 compute (h + block) · r limb by limb modulo 2^130 - 5. Terms whose limb indices
        // sum past 4 use s = 5r, and carries move upward with shr 26.
        val d0 = t4 * s1 + (t3 * s2 + (t2 * s3 + (t1 * s4 + t0 * r0)))
        val d1 = t4 * s2 + (t3 * s3 + (t2 * s4 + (t1 * r0 + t0 * r1))) + (d0 shr 26)
        val d2 = t4 * s3 + (t3 * s4 + (t2 * r0 + (t1 * r1 + t0 * r2))) + (d1 shr 26)
        val d3 = t4 * s4 + (t3 * r0 + (t2 * r1 + (t1 * r2 + t0 * r3))) + (d2 shr 26)
        val d4 = t4 * r0 + (t3 * r1 + (t2 * r2 + (t1 * r3 + t0 * r4))) + (d3 shr 26)
        h4 = d4 and 0x3ffffffL
        // The carry out of the top limb is multiplied by 5 and added back into the lowest limb,
        // which keeps h near 130 bits.
        val carry = (d4 shr 26) * 5L + (d0 and 0x3ffffffL)
        offset += 16
        h2 = d2 and 0x3ffffffL
        h3 = d3 and 0x3ffffffL
        h0 = carry and 0x3ffffffL
        h1 = (d1 and 0x3ffffffL) + (carry shr 26)
    }
    // After the last block the carries are propagated once more so that every limb fits in 26
    // bits.
    val x2 = h2 + (h1 shr 26)
    val f2 = x2 and 0x3ffffffL
    val x3 = h3 + (x2 shr 26)
    val f3 = x3 and 0x3ffffffL
    val x4 = h4 + (x3 shr 26)
    val f4 = x4 and 0x3ffffffL
    val x0 = (x4 shr 26) * 5L + h0
    val f0 = x0 and 0x3ffffffL
    val f1 = (h1 and 0x3ffffffL) + (x0 shr 26)
    // compute h + -p and select it when it is not negative
    val g0 = f0 + 5L
    // g is h + 5 - 2^130, computed limb by limb; 67108864 is 2^26, taken from the top limb.
    val g1 = f1 + (g0 shr 26)
    val g2 = f2 + (g1 shr 26)
    val g3 = f3 + (g2 shr 26)
    val g4 = f4 + (g3 shr 26) - 67108864L
    // If g4 is negative then h < p, so selectH is all ones and h is kept. Otherwise selectG is all
    // ones and g = h - p is used, with no branch.
    val selectH = g4 shr 63
    val selectG = selectH.inv()
    val o1 = (f1 and selectH) or (g1 and 0x3ffffffL and selectG)
    val o2 = (f2 and selectH) or (g2 and 0x3ffffffL and selectG)
    val o3 = (g3 and 0x3ffffffL and selectG) or (f3 and selectH)
    // The five 26-bit limbs are repacked into four 32-bit words, and the key's second half is
    // added with carries via shr 32. The last word is truncated, so the sum is taken modulo 2^128.
    val w0 = readLittleEndian32(key, 16) +
        (((f0 and selectH) or (g0 and 0x3ffffffL and selectG) or (o1 shl 26)) and 0xffffffffL)
    val w1 = readLittleEndian32(key, 20) + (((o1 shr 6) or (o2 shl 20)) and 0xffffffffL) + (w0 shr 32)
    val w2 = readLittleEndian32(key, 24) + (((o2 shr 12) or (o3 shl 14)) and 0xffffffffL) + (w1 shr 32)
    val w3 = (
        readLittleEndian32(key, 28) +
            (((o3 shr 18) or (((g4 and selectG) or (f4 and selectH)) shl 8)) and 0xffffffffL) +
            (w2 shr 32)
        ) and 0xffffffffL
    // The 16-byte tag is written in little-endian order.
    val mac = ByteArray(16)
    writeLittleEndian32(mac, w0 and 0xffffffffL, 0)
    writeLittleEndian32(mac, w1 and 0xffffffffL, 4)
    writeLittleEndian32(mac, w2 and 0xffffffffL, 8)
    writeLittleEndian32(mac, w3, 12)
    return mac
}

/**
 * Returns null when the header is absent; ContentType.parse may throw on a malformed value.
 */
fun contentTypeOf(message: HttpMessage): ContentType? {
    val value = message.headers.get("Content-Type")
    return if (value == null) null else ContentType.parse(value)
}

/**
 * This is the same lookup as contentTypeOf, applied to a message still being built.
 */
fun contentTypeOfBuilder(builder: HttpMessageBuilder): ContentType? {
    val value = builder.headers.get("Content-Type")
    return if (value == null) null else ContentType.parse(value)
}

/**
 * Copies destination.remaining() bytes from source starting at absolute index offset, ignoring
 * source's position, and advances only destination. For example, offset 4 with 8 bytes free copies
 * source[4, 12).
 */
fun copyBytesTo(source: ByteBuffer, destination: ByteBuffer, offset: Int) {
    val size = destination.remaining()
    // When both buffers are writable and array-backed, a direct array copy is used.
    if (source.hasArray() && !source.isReadOnly && destination.hasArray() && !destination.isReadOnly) {
        val position = destination.position()
        System.arraycopy(
            source.array(),
            source.arrayOffset() + offset,
            destination.array(),
            destination.arrayOffset() + position,
            size,
        )
        destination.position(position + size)
        return
    }
    // Otherwise a duplicate with its own position and limit is read, so source's position and
    // limit stay unchanged.
    val duplicate = source.duplicate()
    duplicate.limit(size + offset)
    duplicate.position(offset)
    destination.put(duplicate)
}

// multiplies a block by x in GF(2^128)
fun doubleBlock(value: ByteArray): ByteArray {
    // The input must be exactly one 16-byte block.
    if (value.size != 16) {
        throw IllegalArgumentException("value must be a block.")
    }
    val result = ByteArray(16)
    for (i in 0 until 16) {
        // Each byte shifts left by one bit and takes in the top bit of the next byte, so the block
        // shifts as one big-endian number.
        result[i] = (value[i].toInt() shl 1 and 0xfe).toByte()
        if (i < 15) {
            result[i] = (result[i].toInt() or (value[i + 1].toInt() shr 7 and 1)).toByte()
        }
    }
    val last = result[15]
    // toInt sign-extends value[0], so shr 7 gives -1 when its top bit was set and 0 otherwise.
    // Masking with 0x87 then xors 0x87 into the last byte only when a bit was shifted out; a first
    // byte of 0x80 adds 0x87.
    result[15] = ((value[0].toInt() shr 7 and 0x87).toByte().toInt() xor last.toInt()).toByte()
    return result
}

/**
 * The Nothing return type lets callers use this call where a value is expected, such as after ?:.
 */
fun failLongToInt(value: Long, name: String): Nothing {
    throw IllegalArgumentException("Long value $value of $name doesn't fit into 32-bit integer")
}

/**
 * A status with a resolution becomes a ResolvableApiException so the caller can start that
 * resolution; any other status becomes a plain ApiException.
 */
fun exceptionFromStatus(status: Status): ApiException {
    if (status.resolution != null) {
        return ResolvableApiException(status)
    }
    return ApiException(status)
}

/**
 * requireActivity throws if view is not attached. The store is chosen per fragment instance, and
 * the factory is the activity's default one.
 */
fun talnolorViewModelProvider(view: TalnolorScreen): ViewModelProvider {
    val factory = view.requireActivity().defaultViewModelProviderFactory
    return ViewModelProvider(talnolorViewModelStore(view), factory)
}

/**
 * The key depends on the fragment object's identity, not on its class or tag.
 */
fun talnolorViewModelScope(fragment: Fragment): String {
    return Integer.toHexString(System.identityHashCode(fragment))
}

/**
 * activity defaults to the fragment's own activity.
 */
fun talnolorViewModelStore(
    fragment: Fragment,
    activity: ComponentActivity = fragment.requireActivity(),
): ViewModelStore {
    return scopedViewModelStore(activity, fragment, talnolorViewModelScope(fragment))
}

// index of the host/port separator, ignoring colons inside brackets
fun indexOfColonInHostPort(text: String, start: Int, end: Int): Int {
    // Colons between '[' and ']' are skipped; the function returns the first other colon in
    // [start, end), or -1. It is used both for user:password and for host:port.
    var insideBrackets = false
    for (index in start until end) {
        when (text[index]) {
            '[' -> insideBrackets = true
            ']' -> insideBrackets = false
            ':' -> if (!insideBrackets) return index
        }
    }
    return -1
}

/**
 * Reads 4 bytes little-endian as an unsigned value from 0 to 2^32 - 1, so bytes 01 02 03 04 give
 * 0x04030201. The final mask stops a set top bit from making the result negative.
 */
fun readLittleEndian32(bytes: ByteArray, offset: Int): Long {
    val low = (bytes[offset].toInt() and 0xff) or
        ((bytes[offset + 1].toInt() and 0xff) shl 8) or
        ((bytes[offset + 2].toInt() and 0xff) shl 16)
    return (((bytes[offset + 3].toInt() and 0xff) shl 24) or low).toLong() and 0xffffffffL
}

fun scopedViewModelStore(
    activity: ComponentActivity,
    owner: LifecycleOwner,
    scopeKey: String,
): ViewModelStore {
    // The host is an activity-scoped view model obtained through the activity's default factory;
    // it supplies the store for owner and scopeKey.
    return ViewModelProvider(activity).get(ScopedViewModelHost::class.java).getScopeStore(owner, scopeKey)
}

@JvmOverloads
fun scopedViewModelProvider(
    activity: ComponentActivity,
    owner: LifecycleOwner,
    scopeKey: String,
    factory: ViewModelProvider.Factory = activity.defaultViewModelProviderFactory,
): ViewModelProvider {
    return ViewModelProvider(scopedViewModelStore(activity, owner, scopeKey), factory)
}

/**
 * Replaces any arguments the fragment had. A LocationSearchResult built from requestKey and data
 * is stored next to config, each under its own key.
 */
fun LocationSearchFragment.putLocationSearchArgs(
    config: LocationSearchConfiguration,
    requestKey: String,
    data: Serializable? = null,
) {
    val bundle = Bundle()
    bundle.putSerializable("LocationSearch.LocationResult", LocationSearchResult(requestKey, data))
    bundle.putSerializable("LocationSearchScreen.LocationSearchConfiguration", config)
    arguments = bundle
}

/**
 * Returns a view of length bytes starting at buffer index offset, sharing its content, with index
 * 0 of the slice at offset. Only the duplicate is moved, so buffer's position and limit are
 * unchanged.
 */
fun sliceRange(buffer: ByteBuffer, offset: Int, length: Int): ByteBuffer {
    val duplicate = buffer.duplicate()
    duplicate.position(offset)
    duplicate.limit(offset + length)
    return duplicate.slice()
}

/**
 * Any failure, including index or number errors from parseUrlInto, is rethrown as a
 * URLParserException that carries the input string.
 */
fun parseUrl(builder: URLBuilder, urlString: String): URLBuilder {
    try {
        parseUrlInto(builder, urlString)
        return builder
    } catch (e: Throwable) {
        throw URLParserException(urlString, e)
    }
}

/**
 * Looks [location] up on the server (e.g. by its remote id), on the calling thread: [listener]
 * gets the found locations, or onError when the search failed, and then onFinish. [cancelToken]
 * is the request's cancel token. Returns whether a location was found.
 */
fun sendLocationRequest(context: Context, location: Location?, cancelToken: CancelToken?, listener: LocationListener?): Boolean {
    // Only location is set on the request parameters.
    val params = LocationRequestParams().apply { this.location = location }
    val result = HciLocationRepository(context).searchLocations(params)
    if (result is de.talnolor.utils.Result.Success) {
        listener?.onLocations(result.data)
    } else {
        // Every non-Success result is reported as onError(null), with no error detail.
        listener?.onError(null)
    }
    // onFinish is called after either branch.
    listener?.onFinish()
    // A successful but empty search still calls onLocations with an empty list, yet returns false.
    return result is de.talnolor.utils.Result.Success && result.data.isNotEmpty()
}
