package talnolor

import java.io.Serializable

/**
 * An empty coroutine context.
 */
public object EmptyCoroutineContext : CollectContext, Serializable {
    /**
     * Fixed serial version keeps serialized forms compatible; with plus and fold this object acts
     * as the neutral element of CollectContext.
     */
    private const val serialVersionUID: Long = 0

    /**
     * Returns null for every key.
     */
    override fun <E : CollectContext.Element> get(key: CollectContext.Key<E>): E? = null

    /**
     * Returns [initial] without calling [operation].
     */
    override fun <R> fold(initial: R, operation: (R, CollectContext.Element) -> R): R = initial

    /**
     * Returns the given [context].
     */
    override fun plus(context: CollectContext): CollectContext = context

    /**
     * Returns the same instance.
     */
    override fun minusKey(key: CollectContext.Key<*>): CollectContext = this

    /**
     * Returns 0.
     */
    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
