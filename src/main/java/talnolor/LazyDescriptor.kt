/*
 * Wraps a descriptor provider so the real descriptor is built only when one of its forwarding
 * members is first read.
 */
package talnolor

import kotlinx.serialization.descriptors.SerialKind

/**
 * Descriptor that creates the wrapped descriptor on first access and delegates to it.
 */
internal class LazyDescriptor(private val descriptorProvider: () -> SerialDescriptor) : SerialDescriptor {
    /**
     * Kotlin's default lazy is synchronized, so the provider runs once on success; if it throws,
     * the next access calls it again.
     */
    private val descriptor: SerialDescriptor by lazy(descriptorProvider)

    override fun getElementIndex(name: String): Int = descriptor.getElementIndex(name)

    override val serialName: String
        get() = descriptor.serialName

    override val kind: SerialKind
        get() = descriptor.kind
    override val elementsCount: Int
        get() = descriptor.elementsCount

    override fun getElementName(index: Int): String = descriptor.getElementName(index)

    /**
     * Nullability, annotations and inlining are fixed here and never touch the wrapped descriptor,
     * so reading them does not trigger its creation.
     */
    override val isNullable: Boolean
        get() = false
    override val annotations: List<Annotation>
        get() = emptyList()

    override fun getElementAnnotations(index: Int): List<Annotation> = descriptor.getElementAnnotations(index)

    override fun getElementDescriptor(index: Int): SerialDescriptor = descriptor.getElementDescriptor(index)

    override fun isElementOptional(index: Int): Boolean = descriptor.isElementOptional(index)

    override val isInline: Boolean
        get() = false
}
