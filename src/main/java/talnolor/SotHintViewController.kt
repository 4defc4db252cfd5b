package talnolor

import android.view.View

/**
 * The status-on-trip hint of the connection details, shown in [view] (sot_hint_layout).
 */
class SotHintViewController(view: View?) : SotHintController(view)
