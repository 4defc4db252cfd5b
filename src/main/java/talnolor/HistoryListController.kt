package talnolor

/**
 * What a history list (HistoryListFragment) shows: the entries of one history store, the text
 * shown while it is empty and the list's options. Made with [Builder].
 */
class HistoryListController<T>(
    @JvmField val source: HistoryRepository<T>?,
    @JvmField val emptyTextResId: Int,
    @JvmField val emptyHintResId: Int,
    @JvmField val showFilter: Boolean,
    @JvmField val showOverview: Boolean,
) {
    /** Keys of the entries selected in the list (e.g. to delete them). */
    val selectedKeys = mutableSetOf<String>()

    /** Ends a selection: no entry stays selected. */
    fun selectionFinished() {
        selectedKeys.clear()
    }

    class Builder<T>(private val source: HistoryRepository<T>?) {
        @JvmField
        var emptyTextResId = 0

        @JvmField
        var emptyHintResId = 0

        @JvmField
        var showFilter = false

        @JvmField
        var showOverview = false

        /** The hint shown while the list is empty: the same text as [emptyTextResId]. */
        var hintResId: Int
            get() = emptyTextResId
            set(value) {
                emptyTextResId = value
            }

        fun build() = HistoryListController(source, emptyTextResId, emptyHintResId, showFilter, showOverview)
    }
}
