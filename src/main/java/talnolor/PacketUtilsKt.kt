/*
 * Extension helpers that move bytes between ByteSource or ByteSink objects and BufferChunk
 * objects. Each one branches on the receiver's concrete type: BufferBase and ChunkedByteSink
 * receivers work on their own chunk chain through calls such as nextHead, prepareHead and
 * commitHead. Any other source or sink is handled by copying, skipping or writing through a chunk
 * borrowed from, or released to, BufferChunk.pool.
 */
package talnolor

val EMPTY_BYTES: ByteArray = ByteArray(0)

fun ByteSink.discard(current: BufferChunk) {
    // A chunked sink already owns the chunk, so committing its head is enough; any other sink
    // copies current out and then releases it, so the caller must not use current afterwards.
    if (this is ChunkedByteSink) commitHead()
    else {
        writeFully(current)
        current.release(BufferChunk.pool)
    }
}

fun ByteSource.transferTo(current: BufferChunk) {
    // A chunk passed as its own source needs no transfer.
    if (current === this) return
    if (this is BufferBase) {
        val range = current.range
        val size = range.top - range.left
        if (size <= 0) {
            nextHead(current)
        } else if (current.capacity - range.origin < 8) {
            // too little space is left at the end of the chunk: move the rest into the next chunk
            val source = this
            val tailCap = current.nextChunk()
            if (tailCap == null) {
                source.fixGap(current)
            } else {
                val tailRange = current.range
                val tailSize = tailRange.top - tailRange.left
                // Bytes missing to reach 8 free after origin; with capacity 100 and origin 95, 5
                // are free, so requiredSize is 3, and with tailSize 10, min is 3.
                val requiredSize = 8 - (current.capacity - tailRange.origin)
                val min = minOf(tailSize, requiredSize)

                if (tailCap.range.right < min) {
                    source.fixGap(current)
                } else {
                    tailCap.rewindTo(tailCap.range.left - min)

                    // With tailSize 10 and min 3 the current chunk keeps bytes, so it is compacted
                    // and stays head; with tailSize 2 and min 2 the next chunk becomes head and
                    // current is unlinked and released.
                    if (tailSize > min) {
                        current.compact()
                        val anotherCount = current.range.top
                        source.state.limit = anotherCount
                        source.updateBaseOffset(min + source.state.baseOffset)
                    } else {
                        source.setHead(tailCap)
                        source.updateBaseOffset(source.state.baseOffset - (tailCap.range.top - tailCap.range.left - min))
                        current.unlink()
                        current.release(source.pool)
                    }
                }
            }
        } else state.headPosition = range.left
    } else {
        // Skips capacity minus free minus readable bytes; with capacity 100, origin 90, top 70 and
        // left 20, free is 20 and readable 50, so 30 are skipped.
        skipBytes(current.capacity - (current.range.origin - current.range.top) - (current.range.top - current.range.left))
        current.release(BufferChunk.pool)
    }
}

fun ByteSource.requestBuffer(size: Int): BufferChunk? {
    // BufferBase prepares the read from its own chunk pool.
    if (this is BufferBase) return prepareRead(size, chunkPool())

    if (this is BufferChunk) {
        val range = range
        // A chunk as source returns itself only while it has readable bytes (top > left).
        return if (range.top > range.left) this else null
    }

    var result: BufferChunk? = null

    // An exhausted source returns null without borrowing a chunk.
    if (!isExhausted()) {
        result = (BufferChunk.pool as BufferChunk.ChunkPool).borrow() as BufferChunk
        val requiredSize = size

        val n = peekTo(result.memory, result.range.top, 0, requiredSize,
                result.range.origin - result.range.top).toInt()
        result.commitWritten(n)

        val left = requiredSize
        // A read shorter than size ends in throwEndOfStream, so a non-null result holds at least
        // size bytes.
        if (n < left) throwEndOfStream(left)
    }

    return result
}

fun ByteSource.copyTo(current: BufferChunk): BufferChunk? {
    if (current === this) {
        val range = current.range
        return if (range.top > range.left) current else null
    }

    if (this is BufferBase) return nextHead(current)

    skipBytes(current.capacity - (current.range.origin - current.range.top) - (current.range.top - current.range.left))

    // The chunk is reset after the skip so it can be refilled from its start.
    current.reset()

    if (!isExhausted()) {
        val free = current.range.origin - current.range.top
        // Throws IllegalArgumentException when the reset chunk has no free byte.
        require(1 <= free) {
            "Not enough free space in the destination buffer to write the specified minimum number of bytes: min = 1, free = ${current.range.origin - current.range.top}."
        }
        val n = peekTo(current.memory, current.range.top, 0, 1, minOf(Int.MAX_VALUE, free)).toInt()
        current.commitWritten(n)

        // Both a zero-byte read and an exhausted source end with current released and null
        // returned.
        if (n > 0) return current
    }

    current.release(BufferChunk.pool)
    return null
}

/**
 * A chunked sink commits current and prepares a head of size; any other sink flushes current and
 * returns it reset, or, with no current, a freshly borrowed chunk, where size is not used.
 */
fun ByteSink.fetchChunk(size: Int, current: BufferChunk?): BufferChunk? {
    return when {
        this is ChunkedByteSink -> {
            if (current != null) commitHead()
            prepareHead(size)
        }
        current != null -> {
            writeFully(current)
            current.reset()
            current
        }
        else -> (BufferChunk.pool as BufferChunk.ChunkPool).borrow() as BufferChunk
    }
}
