/*
 * Each getItems call reruns the condition over the source's current entries; reload refreshes the
 * source first, then publishes.
 */
package talnolor

/** The entries of [source] that [condition] keeps. */
class FilteredHistory<T>(private val source: HistoryRepository<T>, private val condition: ItemFilter.Condition) :
    HistoryRepository<T>() {

    override fun getItems(): List<HistoryEntry<T>> = source.getItems().filter { condition.matches(it) }

    override fun reload() {
        source.reload()
        publish()
    }
}
