/*
 * Provides a lookup from Kotlin classes to kotlinx.serialization serializers for String, Char, the
 * numeric and Boolean primitives, their arrays and Unit, plus a locale-independent helper that
 * capitalizes a string's first character.
 */
package talnolor

import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass

/**
 * Lookup is by exact KClass, so a class not listed here yields null from get.
 */
public val serializersByClass: Map<KClass<out Any>, KSerializer<out Any>> = mapOf(
        String::class to String.serializer(),
        Char::class to Char.serializer(),
        CharArray::class to CharArraySerializer,
        Double::class to Double.serializer(),
        DoubleArray::class to DoubleArraySerializer,
        Float::class to Float.serializer(),
        FloatArray::class to FloatArraySerializer,
        Long::class to Long.serializer(),
        LongArray::class to LongArraySerializer,
        Int::class to Int.serializer(),
        IntArray::class to IntArraySerializer,
        Short::class to Short.serializer(),
        ShortArray::class to ShortArraySerializer,
        Byte::class to Byte.serializer(),
        ByteArray::class to ByteArraySerializer,
        Boolean::class to Boolean.serializer(),
        BooleanArray::class to BooleanArraySerializer,
        Unit::class to Unit.serializer()
)

/**
 * Empty input is returned unchanged, and only the first character is ever altered.
 */
public fun capitalize(str: String): String = if (str.isNotEmpty()) run {
    val sb = StringBuilder().apply {
        val firstChar = str[0]
        // Only a lowercase first character changes; when uppercasing gives several characters, the
        // first stays upper and the rest are lowercased, e.g. "ß" becomes "SS" and then "Ss".
        append(if (firstChar.isLowerCase()) firstChar.toString().uppercase(locale = Locale.ROOT).let {
            if (it.length > 1) {
                when (firstChar) {
                    '\u0149' -> it
                    else -> it[0] + it.substring(1).lowercase(locale = Locale.ROOT)
                }
            } else firstChar.titlecaseChar().toString()
        } else firstChar.toString())
        append(str.substring(startIndex = 1))
    }
    sb.toString()
} else str
