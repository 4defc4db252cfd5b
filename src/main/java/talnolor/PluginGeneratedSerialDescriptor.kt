/*
 * Describes a class structure whose element names arrive one at a time through addElement, while
 * the element descriptors come from the child serializers of the attached serializer. The
 * name-to-index map is built only when the last element is added, so lookups by name depend on
 * every slot being filled first. Equality and the hash both use the serial name, the type
 * parameter descriptors and each element descriptor's serial name and kind, so two descriptors
 * that agree on these are equal even when their element names differ.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder

/**
 * Serial descriptor of a class whose element names are registered one by one through [addElement].
 * Element descriptors come lazily from the child serializers of [generatedSerializer].
 *
 * [equals] compares the serial name, the type parameter descriptors and the serial names and kinds
 * of all element descriptors.
 */
open class PluginGeneratedSerialDescriptor(
    override val serialName: String,
    val generatedSerializer: SerializerWithChildren<*>?,
    final override val elementsCount: Int
) : SerialDescriptor, SerializerMarker {

    override val annotations: List<Annotation>
        get() = emptyList()
    /**
     * Index of the last filled slot; -1 means no element has been added yet.
     */
    var added = -1
    var indices: Map<String, Int> = emptyMap()
    /**
     * Slots not yet filled by addElement keep this placeholder text, and toString prints it as it
     * is.
     */
    val names: Array<String> = Array(elementsCount) { "[UNINITIALIZED]" }

    val elementAnnotations: Array<List<Annotation>?> = arrayOfNulls<List<Annotation>?>(elementsCount)

    val elementOptional = BooleanArray(elementsCount)

    private val childSerializers: Array<KSerializer<*>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        generatedSerializer?.childSerializers() ?: emptyArray()
    }

    /**
     * Descriptors of the generic parameters.
     */
    val typeParameterDescriptors: Array<SerialDescriptor> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        compactArray(generatedSerializer?.typeParametersSerializers()?.map { it.descriptor })
    }

    private val hashCode: Int by lazy(LazyThreadSafetyMode.PUBLICATION) {
        hashCodeImpl(
            typeParameterDescriptors
        )
    }

    /**
     * Before the last addElement call the map is empty, so every name gives UNKNOWN_NAME and
     * getElementNames returns an empty set.
     */
    override fun getElementIndex(name: String): Int = indices.getOrElse(name) { CompositeDecoder.UNKNOWN_NAME }
    override val kind: SerialKind
        get() = StructureKind.CLASS
    override fun getElementName(index: Int): String = names[index]
    override fun equals(other: Any?): Boolean  {
        if (this === other) return true
        if (other !is PluginGeneratedSerialDescriptor) return false
        if (serialName != other.serialName) return false
        if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        // Elements are compared by position through their descriptors' serial names and kinds;
        // element names and optional flags play no part.
        for (index in 0 until elementsCount) {
            if (getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName || getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) return false
        }
        return true
    }

    override fun getElementNames(): Set<String> = indices.keys
    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index] ?: emptyList()

    override fun hashCode(): Int = hashCode

    /**
     * Needs one child serializer per element; with no generatedSerializer the array is empty and
     * any index is out of range.
     */
    override fun getElementDescriptor(index: Int): SerialDescriptor = childSerializers[index].descriptor
    override fun isElementOptional(index: Int): Boolean = elementOptional[index]
    override fun toString(): String {
        return (0 until elementsCount).joinToString(
            ", ",
            prefix = "$serialName(",
            postfix = ")"
        ) { "${names[it]}: ${getElementDescriptor(it).serialName}" }
    }

    /**
     * Slots fill in call order, so calls must follow element order and must not exceed
     * elementsCount. When the last slot fills, the map is built from all names, and a repeated
     * name maps to its later index.
     */
    fun addElement(name: String, isOptional: Boolean) {
        names[++added] = name
        elementOptional[added] = isOptional
        elementAnnotations[added] = null
        if (added == elementsCount - 1) {
            val map = HashMap<String, Int>()
            for (i in names.indices) map[names[i]] = i
            indices = map
        }
    }
}

/**
 * Null or empty lists give an empty array.
 */
private fun compactArray(list: List<SerialDescriptor>?): Array<SerialDescriptor> =
    if (list.isNullOrEmpty()) emptyArray() else list.toTypedArray()

/**
 * Combines the serial name, the type parameter descriptors and the element descriptors' serial names and kinds.
 */
private fun SerialDescriptor.hashCodeImpl(typeParams: Array<SerialDescriptor>): Int {
    var result = serialName.hashCode()
    result = 31 * result + typeParams.contentHashCode()
    for (i in 0 until elementsCount) {
        result = 31 * result + getElementDescriptor(i).serialName.hashCode()
        result = 31 * result + getElementDescriptor(i).kind.hashCode()
    }
    return result
}
