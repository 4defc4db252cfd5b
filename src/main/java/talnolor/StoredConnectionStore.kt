package talnolor

/**
 * A view on a store of connections: the entries its filter keeps (an [ItemFilter.Condition];
 * other filters keep every entry), in the order of the comparator when one is given.
 */
class StoredConnectionStore<T>(
    private val store: HistoryRepository<T>,
    private val filter: Any?,
    private val comparator: Comparator<HistoryEntry<T>>?,
) : HistoryRepository<T>() {

    init {
        // The view's live entries follow every change of its store.
        store.liveItems.observeForever { publish() }
    }

    override fun getItems(): List<HistoryEntry<T>> {
        val kept = store.getItems().filter { (filter as? ItemFilter.Condition)?.matches(it) ?: true }
        return if (comparator != null) kept.sortedWith(comparator) else kept
    }

    override fun reload() {
        store.reload()
        publish()
    }
}
