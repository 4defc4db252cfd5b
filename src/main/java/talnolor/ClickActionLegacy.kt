package talnolor

// Out of the build (README).

// Branches of ClickAction that no caller in the tree reaches (its callers use kinds 4, 7, 11, 12, else);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun clickActionLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            0 -> (target as StationBoardRequestFragment).selectionState.select(argument as SelectionEntry?)
            1 -> {
                val holder = target as NetworkMapAdapter.MapViewHolder
                val networkMap = argument as NetworkMap
                val control = holder.entry.downloadControl
                if (control != null) {
                    val manager = control.outer
                    // indexOfFirst gives -1 when the map is not queued, and then neither branch
                    // below runs.
                    val index = manager.queue.indexOfFirst { it.id == networkMap.id }
                    // the first queued map is the one currently being downloaded
                    if (index == 0) {
                        val thread = manager.downloadThread
                        // With no running thread or no open stream there is nothing to stop.
                        if (thread == null || thread.stream == null) {
                            return
                        }
                        thread.cancelled = true
                        // The stream is also closed because interrupt alone does not end a thread
                        // blocked in a stream read.
                        thread.interrupt()
                        StreamUtils.closeStream(thread.stream)
                        return
                    }
                    // A map waiting further back is dropped. Its progress entry is removed and
                    // listeners are told before it leaves the queue.
                    if (index > 0) {
                        manager.progress.remove(networkMap.id)
                        for (listener in manager.listeners) {
                            listener.onProgressChanged(manager.progress)
                        }
                        manager.queue.removeAt(index)
                        manager.startNextDownload()
                    }
                }
            }
    }
}
