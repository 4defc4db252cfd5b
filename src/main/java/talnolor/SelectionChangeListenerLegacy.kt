package talnolor

// Lines of SelectionChangeListener whose branch no caller in the tree reaches (the only
// constructor call, in DispatchingClickListener, uses kind 1) and whose members exist nowhere in
// the tree (another version's TimeClickListener.outer), moved here as they stood. Out of the build (README).
@Suppress("unused")
private fun selectionChangeListenerLegacy(kind: Int, owner: Any?, end: TalnolorDateTime) {
    when (kind) {
      0 -> {
        val outer = (owner as TimeClickListener).outer
        outer.requestParams.setDateTime(end, false)
        outer.refreshViews()
      }
    }
}
