/*
 * Describes an ArrayList for serialization, reporting a fixed serial name over the given element
 * descriptor.
 */
package talnolor

import kotlinx.serialization.descriptors.SerialDescriptor

class ArrayListDescriptor(elementDesc: SerialDescriptor) : PrimitiveTypeBase(elementDesc, null) {

    override val serialName: String
        get() = "kotlin.collections.ArrayList"
}
