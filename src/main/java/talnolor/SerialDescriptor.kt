package talnolor

import kotlinx.serialization.descriptors.SerialKind

/**
 * Describes the structure of a serializable type: its name, kind and elements.
 */
interface SerialDescriptor {
    /**
     * Name of the described type.
     */
    val serialName: String

    /**
     * [SerialKind] of the descriptor.
     */
    val kind: SerialKind

    /**
     * Whether this descriptor describes a nullable type.
     */
    val isNullable: Boolean get() = false

    /**
     * Number of elements in a structured descriptor.
     */
    val elementsCount: Int

    /**
     * Returns the name of the element at given [index] in a structured descriptor.
     */
    fun getElementName(index: Int): String

    /**
     * Returns the index of the element with given [name] in structured descriptor.
     */
    fun getElementIndex(name: String): Int

    /**
     * Annotations applied to the described type.
     */
    val annotations: List<Annotation> get() = emptyList()

    /**
     * Annotations applied to the element at [index].
     */
    fun getElementAnnotations(index: Int): List<Annotation>

    /**
     * Descriptor of the element at [index].
     */
    fun getElementDescriptor(index: Int): SerialDescriptor

    /**
     * Checks whether the element at [index] is optional.
     */
    fun isElementOptional(index: Int): Boolean

    /**
     * Checks whether this descriptor corresponds to an inline class.
     */
    val isInline: Boolean get() = false
}
