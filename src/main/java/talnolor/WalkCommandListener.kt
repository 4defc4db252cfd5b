package talnolor

import android.view.View
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.ui.view.ExpandView

/**
 * The command button of a walk section: toggles the walk's row like [ExpandViewDescriptionUpdater]
 * and shows its details. When walk directions are available ([navigationAvailable]), expanding
 * loads the walk's polylines; [callback] hears when they are loaded.
 */
open class WalkCommandListener(
    owner: ExpandView,
    val section: FootwalkSection,
    val callback: LoadDataCallback
) : ExpandViewDescriptionUpdater(owner, section) {

    var navigationAvailable = false

    override fun updateIndicator(view: View, owner: ExpandView, expanded: Boolean) {
        super.updateIndicator(view, owner, expanded)
        (owner.content as? FootwalkSectionView)?.setDetailsVisible(expanded)
        if (expanded && navigationAvailable) {
            section.loadData(JourneyLoader.create(view.context), callback)
        }
    }
}
