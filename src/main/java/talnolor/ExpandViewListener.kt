package talnolor

import de.talnolor.ui.view.ExpandView

/**
 * Shows the intermediate stops of a journey section while its row is expanded.
 */
class ExpandViewListener(val sectionView: StopoverSectionView) : ExpandView.OnExpandListener {
    override fun onExpandChanged(view: ExpandView, expanded: Boolean) {
        sectionView.setStopsVisible(expanded)
    }
}
