package talnolor

// Out of the build (README).

// Kind 1 of IndexedClickListener: no caller in the tree reaches it (its callers use kinds 0,
// KidsAppDetailsScreen, and 2, OptionUiBuilder), and StopAdapter.StopViewHolder with its adapter's
// actionListener exists nowhere in the tree (another version). Moved here as it stood.
@Suppress("unused")
private fun indexedClickListenerLegacyBranches(kind: Int, target: Any, index: Int) {
        when(kind) {
            // A null listener or callback makes the click do nothing.
            1 -> (target as StopAdapter.StopViewHolder).adapter.actionListener?.openJourneyAtStop(index)
        }
}
