/*
 * Describes a class-like serial structure from the contents of a builder. The builder's
 * per-element lists are copied into arrays in builder order, so position i in each array refers to
 * the same element. A name-to-position map backs lookups by name. Equality compares the serial
 * name, the type parameters, the element count, and each element descriptor's serial name and
 * kind.
 */
package talnolor

internal class SerialDescriptorImpl(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: ClassSerialDescriptorBuilder
) : SerialDescriptor, SerializerMarker {
    override val annotations: List<Annotation> = builder.annotations
    override val elementNames: Set<String> = ListUtils.toSet(builder.elementNames)

    /**
     * Lookups by index read these arrays directly, so an index past the builder's element lists
     * throws.
     */
    private val elementNamesArray = builder.elementNames.toTypedArray()
    private val elementDescriptors = DescriptorUtils.toDescriptorArray(builder.elementDescriptors)
    private val elementAnnotations = builder.elementAnnotations.toTypedArray()
    private val elementOptional = builder.elementOptional.toBooleanArray()

    private val elementIndices: Map<String, Int> =
        MapHelper.toMap(elementNamesArray.withIndex().map { PairValue(it.value, it.index) })

    private val typeParameterDescriptors = DescriptorUtils.toDescriptorArray(typeParameters)

    /**
     * Hash code value is computed on first use.
     */
    private val hashCodeLazy: Lazy<Int> = MiscUtils.lazy { CapacityUtils.computeHashCode(this, typeParameterDescriptors) }

    // -3 marks an unknown element name
    override fun getElementIndex(name: String): Int = elementIndices[name] ?: -3

    override fun getElementName(index: Int): String = elementNamesArray[index]
    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]
    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]
    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    /**
     * Descriptors of this type always report themselves as neither nullable nor inline.
     */
    override val isNullable: Boolean get() = false

    override val isInline: Boolean get() = false

    /**
     * Element names, annotations and optional flags are not compared, so two descriptors that
     * differ only in field names are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SerialDescriptorImpl &&
                serialName == other.serialName &&
                typeParameterDescriptors.contentEquals(other.typeParameterDescriptors) &&
                elementsCount == other.elementsCount &&
                (0 until elementsCount).all { index ->
                    getElementDescriptor(index).serialName == other.getElementDescriptor(index).serialName &&
                            getElementDescriptor(index).kind == other.getElementDescriptor(index).kind
                }
    }

    override fun hashCode(): Int = hashCodeLazy.value

    /**
     * Example: a "Point" descriptor with elements x and y, both of serial name kotlin.Int, prints
     * "Point(x: kotlin.Int, y: kotlin.Int)".
     */
    override fun toString(): String = (0 until elementsCount)
        .map { i -> "${getElementName(i)}: ${getElementDescriptor(i).serialName}" }
        .joinToString(prefix = "$serialName(", separator = ", ", postfix = ")")
}
