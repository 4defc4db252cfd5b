package talnolor

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the services that run a request and tell their listeners (L) of its results; also holds
 * the options of journey requests (connections, locations, station tables).
 */
abstract class BaseRequestService<L> {

    /**
     * The listeners told of results; safe to walk while one is added or removed.
     */
    val listeners: MutableList<L> = CopyOnWriteArrayList()

    /**
     * How a request uses recorded server answers: not at all, record the answer, or play a recorded
     * answer back (see [RecordModeMapper]).
     */
    enum class Mode {
        OFF,
        STORE,
        LOAD
    }

    /**
     * A running request that can be cancelled and whose server answers can be recorded.
     */
    interface Listener {
        fun cancel()

        fun saveToFile(mode: Mode, filename: String)
    }

    /**
     * Passes the outcome of a request on to every listener that is a [BaseListener]; a service's
     * result collector extends it and adds the results.
     */
    open inner class ErrorListener : BaseListener {
        override fun onError(error: LoadError?) {
            listeners.forEach { (it as? BaseListener)?.onError(error) }
        }

        override fun onFinish() {
            listeners.forEach { (it as? BaseListener)?.onFinish() }
        }

        override fun onCancel() {
            listeners.forEach { (it as? BaseListener)?.onCancel() }
        }

        /**
         * The request is done; the same as [onFinish].
         */
        fun onComplete() = onFinish()
    }
}
