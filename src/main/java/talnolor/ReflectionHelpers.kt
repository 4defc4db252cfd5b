/*
 * Two standalone helpers. One wraps class, name, signature and flags into a Kotlin mutable
 * property reference. The other appends a value and a separator.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

fun createMutableProperty1(jClass: Class<*>?, name: String?, signature: String?, flags: Int): KMutableProperty1<*, *> {
    return Reflection.mutableProperty1(MutablePropertyReference1Impl(jClass, name, signature, flags))
}

fun appendWithSeparator(
    sb: StringBuilder,
    value: String?,
    separator: Char
): String {
    // A null value is appended as the text "null".
    sb.append(value)
    sb.append(separator)
    // This returns the builder's entire contents, not just the appended part: a builder holding
    // "a" with value "b" and ',' returns "ab,".
    return sb.toString()
}
