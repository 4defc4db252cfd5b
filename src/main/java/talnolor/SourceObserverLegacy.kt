package talnolor

// Out of the build (README).

// Branches of SourceObserver that no caller in the tree reaches (its callers use kinds 0, 1, 13);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun sourceObserverLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            4 -> {
                val screen = target as ItemListScreen
                val list = value as List<Nothing>
                val adapter = screen.adapter
                // The diff must be computed against the old items before they are cleared, or
                // every row would look new. Copying the list first keeps later changes to the
                // source list out of the adapter.
                synchronized(adapter) {
                    val newItems = ArrayList(list)
                    val diff = DiffUtil.calculateDiff(ItemListScreen.DiffCallback(adapter.items, newItems), true)
                    adapter.items.clear()
                    adapter.items.addAll(newItems)
                    diff.dispatchUpdatesTo(adapter)
                }
            }
            6 -> {
                val screen = target as EntryListScreen
                val list = value as List<Nothing>?
                screen.entries = list
                val adapter = screen.entryAdapter
                adapter.entries.clear()
                // The value must be non-null here; screen.entries is already assigned before this
                // point.
                adapter.entries.addAll(list!!)
            }
            22 -> {
                (target as EventRelay.RelayValue).update()
            }
            25 -> {
                val screen = target as TariffDetailsScreen
                val message = value as String?
                val state = screen.infoState
                if (state != null) {
                    state.message = message
                    state.update()
                }
                val current = screen.infoState
                // The message is stored even when no toast is shown; a toast needs toasts enabled
                // and a non-empty message.
                if ((current != null && current.isToastEnabled) && (message != null && message.length > 0)) {
                    UiUtils.showToast(screen.requireContext(), message)
                }
            }
    }
}
