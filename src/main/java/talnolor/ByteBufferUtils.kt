package talnolor

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** [ByteBuffer] of size 0 with [java.nio.ByteOrder.BIG_ENDIAN] order. */
val emptyBuffer: ByteBuffer = ByteBuffer.allocate(0).order(ByteOrder.BIG_ENDIAN)

/**
 * Copies [length] bytes of [source], starting at [sourceOffset], into [destination],
 * starting at [destinationOffset].
 */
fun copyBytes(source: ByteBuffer, destination: ByteBuffer, sourceOffset: Int, length: Int, destinationOffset: Int) {
    // Fast path: when both buffers are array-backed and writable, bytes are copied straight
    // between arrays. arrayOffset keeps sliced buffers correct. Read-only buffers throw on
    // array(), so they take the path below.
    if (source.hasArray() && destination.hasArray()) {
        if (!source.isReadOnly && !destination.isReadOnly) {
            val thisArray = source.array()
            val thisOffset = source.arrayOffset() + sourceOffset
            val out = destination.array()
            val outOffset = destination.arrayOffset() + destinationOffset

            System.arraycopy(thisArray, thisOffset, out, outOffset, length)
            return
        }
    }
    // Duplicates leave the caller's position and limit untouched. Both offsets are absolute
    // indexes, not relative to position.
    val myDup = source.duplicate()
    myDup.position(sourceOffset)
    myDup.limit(sourceOffset + length)

    val outDup = destination.duplicate()
    outDup.position(destinationOffset)
    outDup.put(myDup)
}

/**
 * Same as [copyBytes] with [Long] arguments; fails for values that do not fit into an [Int].
 */
fun copyBytesRange(source: ByteBuffer, destination: ByteBuffer, offset: Long, length: Long, destinationOffset: Long) {
    // Any value from Int.MAX_VALUE upward fails rather than being truncated.
    val intOffset = if (offset >= Int.MAX_VALUE) NetUtilKt.failLongToIntConversion(offset, "offset") else offset.toInt()
    val intLength = if (length >= Int.MAX_VALUE) NetUtilKt.failLongToIntConversion(length, "length") else length.toInt()

    val intDestinationOffset = if (destinationOffset >= Int.MAX_VALUE) NetUtilKt.failLongToIntConversion(destinationOffset, "destinationOffset") else destinationOffset.toInt()

    copyBytes(source, destination, intOffset, intLength, intDestinationOffset)
}

/**
 * Creates a new [ByteBuffer] of [length] bytes sliced from this buffer at [offset].
 */
fun ByteBuffer.sliceBuffer(offset: Int, length: Int): ByteBuffer {
    val newBuffer = NetUtilKt.sliceRegion(this, offset, length)

    return newBuffer
}
