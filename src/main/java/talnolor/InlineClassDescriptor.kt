/*
 * Describes an inline class with exactly one element, backed by its generated serializer.
 */
package talnolor

class InlineClassDescriptor(
    name: String,
    generatedSerializer: GeneratedSerializer<*>
) : PluginGeneratedSerialDescriptor(name, generatedSerializer, 1) {

    override val isInline = true

    /**
     * Equal when name, type-parameter descriptors and element count match and each element's
     * serial name and kind match; element descriptors are not compared deeply.
     */
    override fun equals(other: Any?): Boolean =
        this === other || // referential equality check
            other is InlineClassDescriptor && other.serialName == serialName && other.isInline
        && other.typeParameterDescriptors.contentEquals(typeParameterDescriptors) && elementsCount == other.elementsCount && (
        0 until elementsCount
    ).all { getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName && getElementDescriptor(
        it
    ).kind == other.getElementDescriptor(it).kind }

    override fun hashCode(): Int = super.hashCode() * 31
}
