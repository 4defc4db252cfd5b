package talnolor

/** Base [Iterator] that produces its elements on demand through [computeNext]. */
abstract class TreeWalkIterator<T> : Iterator<T> {
    /** State of the iterator */
    protected var state = State.NotReady

    /** Element handed out by the next call to [next] */
    protected var current: T? = null

    /** Called by [hasNext] to produce the next element, if available.
     * Implementations store the element in [current] and set [state] to [State.Ready].
     * If no elements are left in the iterator, implementations set [state] to [State.Done].
     */
    protected abstract fun computeNext(): Unit

    override fun next(): T {
        if (!hasNext()) throw kotlin.NoSuchElementException()
        // Resetting the state makes the following hasNext compute a fresh element.
        state = State.NotReady
        val result = current
        // Unchecked cast so a nullable T can be handed out unchanged.
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    override fun hasNext(): Boolean {
        // Once computeNext has thrown, every later hasNext fails this require with
        // IllegalArgumentException.
        require(state != State.Failed)
        when (state) {
            State.Done -> return false
            State.Ready -> return true
            else -> {}
        }

        // Failed is set before computeNext. If computeNext throws, the state stays Failed.
        this.state = State.Failed

        this.computeNext()

        return state == State.Ready
    }

    enum class State {
        Ready, // next element has been computed
        NotReady, // next element has not been computed yet
        Done, // no items left
        Failed, // exception thrown while advancing iterator
    }
}
