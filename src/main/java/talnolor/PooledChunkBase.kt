/*
 * Abstract pool-backed buffer passing head chunk, limit and pool straight through.
 */
package talnolor

abstract class PooledChunkBase(
    head: BufferChunk,
    limit: Long,
    pool: ByteWriteChannel2<BufferChunk>
) : PoolBackedBuffer(head, limit, pool)
