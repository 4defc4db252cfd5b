package talnolor

import android.view.View
import de.talnolor.map.screen.MapScreen

class MapScreenClickListener(
    private val enabled: Boolean,
    private val mapScreen: MapScreen
) : View.OnClickListener {

    /**
     * Clicks are ignored when disabled; otherwise a signal is posted to the UI thread.
     */
    override fun onClick(view: View?) {
        if (enabled) {
            mapScreen.viewModel.moveButtonsActive.postUnitToUiThread()
        }
    }
}
