/*
 * Gives a plugin-generated descriptor of the primary-object kind one lazily built child descriptor
 * per element. Equality, hashing and printing all rest on the serial name plus the element names,
 * so equal descriptors also hash alike.
 */
package talnolor

/**
 * Descriptor of kind [NamedObject.PrimaryObject] whose elements are object descriptors
 * named after this descriptor's element names.
 *
 * @param name Descriptor's serial name
 * @param i    Number of elements
 */
class GeneratedDescriptor(name: String, i: Int) : PluginGeneratedSerialDescriptor(name, null, i) {
    override val kind: NamedObject = NamedObject.PrimaryObject

    /**
     * Built on first use and reused afterwards; each child is an object descriptor with no
     * elements, named descriptor name, dot, element name, e.g. "Color.RED".
     */
    private val childDescriptors: Lazy<Array<SerialDescriptor>> = lazy {
        Array<SerialDescriptor>(i) { index ->
            DescriptorBuilder.buildSerialDescriptor("$name.${names[index]}", StructureKind.ObjectKind, arrayOf())
        }
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        // An index outside 0 until the element count throws ArrayIndexOutOfBoundsException.
        return childDescriptors.value[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is SerialDescriptor) return false
        // Kind is compared by identity, so a descriptor with the same name but another kind is
        // never equal.
        if (other.kind !== NamedObject.PrimaryObject) return false
        if (serialName != other.serialName) return false
        if (SerialNameCache.cachedSerialNames(this) != SerialNameCache.cachedSerialNames(other)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serialName.hashCode()
        var namesHash = 1
        val iterator = DescriptorNameIterator(this)
        while (iterator.hasNext()) {
            val elementName = iterator.next()
            // Null names count as 0; names "A", "B" give (31 + hash of A) * 31 + hash of B, folded
            // in element order.
            namesHash = namesHash * 31 + (elementName?.hashCode() ?: 0)
        }
        result = 31 * result + namesHash
        return result
    }

    override fun toString(): String {
        return DescriptorNameIterable(this).joinToString(
            separator = ", ",
            prefix = "$serialName(",
            postfix = ")"
        )
    }
}
