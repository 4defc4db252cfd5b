package talnolor

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Failures raised by the hand-written structure serializers.
 */
object PluginExceptions {

    /**
     * Throws a MissingFieldException naming every element whose bit is set in [goldenMask] but
     * not in [seenMask] (bit n stands for element n of [descriptor]).
     */
    @JvmStatic
    fun throwMissingFieldException(seenMask: Int, goldenMask: Int, descriptor: SerialDescriptor) {
        val missingFields = ArrayList<String>()
        var missingMask = goldenMask and seenMask.inv()
        for (i in 0 until 32) {
            if (missingMask and 1 != 0) {
                missingFields += descriptor.getElementName(i)
            }
            missingMask = missingMask ushr 1
        }
        throw MissingFieldException(missingFields, descriptor.serialName)
    }
}

fun throwMissingFieldException(seenMask: Int, goldenMask: Int, descriptor: SerialDescriptor) =
    PluginExceptions.throwMissingFieldException(seenMask, goldenMask, descriptor)
