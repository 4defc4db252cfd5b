package talnolor

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Tracks whether an absent element is a required but nullable one.
 */
class DescriptorReader(descriptor: SerialDescriptor) {

    /**
     * Result of [readIfAbsent]
     */
    var readIfAbsentResult = false

    val reader = DescriptorValueReader(descriptor, ::readIfAbsent)

    /**
     * Records the answer in readIfAbsentResult, so the last decision can be read after the call.
     */
    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean {
        val res = !descriptor.isElementOptional(index) && descriptor.getElementDescriptor(index).isNullable
        readIfAbsentResult = res
        return res
    }

}
