package talnolor

import android.view.View
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.ui.takemethere.view.TakeMeThereView

/**
 * Item clicks of the take-me-there home module: the press is tracked for the module, then the
 * handler starts the request to the item.
 */
class TakeMeItemListener(
    private val moduleView: HomeModuleTakeMeView,
    private val handler: TakeMeThereView.Listener,
    private val kind: Int
) : TakeMeThereView.Listener {
    override fun onItemClick(view: View, item: TakeMeThereItem) {
        moduleView.trackModulePress()
        handler.onItemClick(view, item)
    }
}
