package talnolor

/**
 * Holds a [selection] shown by an [adapter]; after the selection changes, the adapter is told and
 * the screen refreshed.
 */
interface SelectionController : Refreshable {
    val selection: Selection
    val adapter: DataAdapter

    interface Selection {
        fun current(): Any?
        fun update(value: Any?)
    }

    interface DataAdapter {
        fun notifyDataChanged()
    }
}
