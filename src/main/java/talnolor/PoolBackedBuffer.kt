/*
 * Abstract buffer type that passes its head chunk, length and pool to BufferBase.
 */
package talnolor

public abstract class PoolBackedBuffer(head: BufferChunk, length: Long, pool: ByteWriteChannel2<BufferChunk>) : BufferBase(head, length, pool)
