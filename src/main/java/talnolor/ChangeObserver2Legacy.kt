package talnolor

// Out of the build (README).

// Branches of DirectionOptionObserver that no caller in the tree reaches (its only caller, DirectionOptionUi, uses kind 2);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun changeObserver2LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            0 -> {
                val fragment = first as ResultsFragment
                val tabPages = second as TabPages
                val disableableViewPager = third as DisableableViewPager
                val pos = value as Int?
                if (pos != null && pos >= 0 && pos < tabPages.pageCount()) {
                    AppUtils.hideKeyboard(fragment.requireContext(), disableableViewPager)
                    disableableViewPager.setCurrentItemIgnoreDisabled(pos)
                }
            }
    }
}
