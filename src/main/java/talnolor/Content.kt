/*
 * Models a closed set of content shapes, each subclass giving its payload as bytes, a channel item
 * or a suspending channel write, with place, timestamp and location defaulting to empty or null.
 */
package talnolor

sealed class Content {
    open val place: HeaderSet
        get() = HeaderSet.Empty
    open val timestamp: Long?
        get() = null
    open val location: ContentType?
        get() = null

    abstract class Marker : Content()

    abstract class Suspending : Content() {
        abstract suspend fun fetch(consume: ByteWriteChannel)
    }

    abstract class Bytes : Content() {
        abstract val bytes: ByteArray
    }

    abstract class Empty : Content()

    abstract class Flow : Content() {
        abstract val item: ByteChannelIo
    }
}
