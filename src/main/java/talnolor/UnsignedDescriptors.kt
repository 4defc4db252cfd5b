/*
 * Lets code check whether a descriptor belongs to one of the four unsigned inline types.
 */
package talnolor

val unsignedDescriptors = setOf(
    UIntSerializer.descriptor,
    ULongSerializer.descriptor,
    UByteSerializer.descriptor,
    UShortSerializer.descriptor,
)

fun SerialDescriptor.isUnsigned() = isInline && unsignedDescriptors.contains(this)
