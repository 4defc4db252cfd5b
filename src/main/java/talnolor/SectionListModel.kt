package talnolor

/**
 * The tree behind the push center's list: its root holds the sections that have items, each
 * section holds one row per item. The [SectionAdapter] shows it.
 */
object SectionListModel {

    /**
     * A node of the section tree whose children can be kept in an order: [add] inserts a child at
     * its place by a comparator, [removeChild] takes one out and [notifyChanged] updates the rows.
     */
    open class ConnectionItemState(type: Int) : ViewHolderAdapter.ConnectionItemState(type) {

        /**
         * Inserts [child] at the first position from [index] on where [comparator] puts it; a
         * child already present stays where it is.
         */
        fun add(child: SectionListModel.ConnectionItemState, index: Int, comparator: Comparator<in SectionListModel.ConnectionItemState>) {
            val current = getChildren()
            if (current.any { it === child }) return
            var position = index.coerceIn(0, current.size)
            while (position < current.size) {
                val other = current[position] as? SectionListModel.ConnectionItemState
                if (other != null && comparator.compare(other, child) > 0) break
                position++
            }
            addChild(child, position, null)
        }

        /** Takes [child] out of the children; false when it was not among them. */
        fun removeChild(child: ViewHolderAdapter.ConnectionItemState): Boolean {
            val current = getChildren()
            if (current.none { it === child }) return false
            setChildren(current.filter { it !== child })
            child.parent = null
            return true
        }

        /** Tells the adapter showing this tree to recompute its rows. */
        fun notifyChanged() {
            setExpanded(expanded)
        }
    }
}
