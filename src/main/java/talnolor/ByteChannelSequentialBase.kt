/*
 * Abstract base for a sequential byte channel that takes on the zd, je, se and qv0 contracts at
 * once. Its write paths c, d and m each suspend on awaitAtLeastNBytesAvailableForWrite(1) before
 * touching their input, and h hands its buffer to readAvailable.
 */
package talnolor

abstract class ByteChannelSequentialBase : zd, je, se, qv0 {

    override suspend fun a(limit: Long, headerSizeHint: Int): me = throw NullPointerException()

    override fun b(cause: Throwable?): Boolean = throw NullPointerException()

    final override fun f(): Throwable? = throw NullPointerException()

    override fun flush(): Unit = throw NullPointerException()

    override suspend fun g(max: Long): Long = throw NullPointerException()

    override suspend fun h(dst: m81): Int {
        readAvailable(dst)
        throw NullPointerException()
    }

    override fun i(): Int = throw NullPointerException()

    override fun j(cause: Throwable?): Boolean = throw NullPointerException()

    override suspend fun m(src: m81) {
        // Waiting comes first, so the source's positions are read only after write space has been
        // awaited.
        awaitAtLeastNBytesAvailableForWrite(1)
        val state = src.h
        val end = state.c
        val start = state.b
        u5.j0(null, src, 0, 2)
        throw NullPointerException()
    }

    override fun n(): Boolean = throw NullPointerException()

    /**
     * Each call returns a new anonymous dx3 instance that holds no state of its own.
     */
    override fun o(): dx3 = object : dx3 {
        override fun a(min: Int): m81 = throw NullPointerException()

        override suspend fun b(min: Int): Unit = throw NullPointerException()
    }

    override fun p(written: Int): Unit = throw NullPointerException()

    suspend fun awaitAtLeastNBytesAvailableForWrite(count: Int): Unit = throw NullPointerException()

    suspend fun readAvailable(dst: kd): Int = throw NullPointerException()

    override suspend fun c(src: ByteArray, offset: Int, length: Int) {
        // With offset 4 and length 0, end is 4, so the method returns without suspending; a
        // negative length returns the same way.
        val end = offset + length
        // nothing to write
        if (offset >= end) {
            return
        }
        awaitAtLeastNBytesAvailableForWrite(1)
        throw NullPointerException()
    }

    override suspend fun d(packet: me) {
        awaitAtLeastNBytesAvailableForWrite(1)
        packet.r()
        throw NullPointerException()
    }

    override suspend fun e(dst: ByteArray, offset: Int, length: Int): Int = throw NullPointerException()

    override fun q(): Boolean = false
}
