/*
 * Gives a wrapped serialization descriptor its own serial name by appending the class's simple
 * name in angle brackets, so "X" for class Foo becomes "X<Foo>". All other members delegate to the
 * wrapped descriptor. Equality compares the wrapped descriptor and the class, and the hash
 * combines the class with the composed name.
 */
package talnolor

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass

/**
 * Wraps [original] and appends the simple name of [kClass] to its serial name.
 */
class ContextualDescriptor(
    val original: SerialDescriptor,
    val kClass: KClass<*>
) : SerialDescriptor by original {

    private val descriptorName = original.serialName + "<${kClass.simpleName}>"

    override val serialName: String
        get() = descriptorName

    override fun equals(other: Any?): Boolean {
        if (other !is ContextualDescriptor) return false
        return original == other.original && other.kClass == kClass
    }

    override fun hashCode(): Int = (31 * kClass.hashCode()) + descriptorName.hashCode()

    override fun toString(): String = "ContextDescriptor(kClass: $kClass, original: $original)"
}
