/*
 * Describes a primitive kind for kotlinx serialization: it has a name and a kind but no elements,
 * so every per-element query throws.
 */
package talnolor

import kotlinx.serialization.descriptors.PrimitiveKind

/**
 * A descriptor for a primitive type.
 */
class PrimitiveSerialDescriptor(override val serialName: String, override val kind: PrimitiveKind) : SerialDescriptor {
    override fun isElementOptional(index: Int): Boolean = throwNoElements()
    override fun getElementIndex(name: String): Int = throwNoElements()
    override fun getElementName(index: Int): String = throwNoElements()

    /**
     * Zero elements means no index is valid, which is why each element accessor throws instead of
     * checking bounds.
     */
    override val elementsCount: Int get() = 0

    override fun getElementAnnotations(index: Int): List<Annotation> = throwNoElements()

    override fun getElementDescriptor(index: Int): SerialDescriptor = throwNoElements()

    override fun toString(): String {
        return "PrimitiveDescriptor($serialName)"
    }

    fun throwNoElements(): Nothing =
        throw IllegalStateException("Primitive descriptor does not have elements")
}
