package talnolor

// Out of the build (README).

// Branches of MapScreenObserver2 that no caller in the tree reaches (its callers use kinds 0, 1, 2, 4, 5);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun mapScreenObserver2LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            3 -> {
                val show = t as Boolean?
                if (show != null) {
                    // With a handler, its view gets NO_HIDE_DESCENDANTS when hidden, otherwise NO
                    // or YES depending on excludeFromAccessibility. Without a handler, the screen
                    // view gets AUTO or NO_HIDE_DESCENDANTS.
                    screen.mapEventHandler?.run {
                        viewRef?.let {
                            it.setImportantForAccessibility(if (!show) 4 else if (excludeFromAccessibility) 2 else 1)
                        }
                        Unit
                    } ?: screen.viewScreen.setImportantForAccessibility(if (show) 0 else 4)
                }
            }
            else -> {
                // A null style sends icon 0 and colour 0. A colorRes of 0 also sends colour 0
                // instead of resolving it.
                val value = t as LocationIconStyle?
                screen.mapComponent.setAlternateMyLocationIcon(value?.iconRes
                    ?: 0, if (value != null && value.colorRes!!.toInt() != 0) screen.requireContext().getColor(value.colorRes!!.toInt()) else 0)
                Unit
            }
    }
}
