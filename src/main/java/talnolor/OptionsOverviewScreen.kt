package talnolor

import android.view.View

/**
 * Screen listing the request options; [hintView] shows when the options are not at their defaults.
 */
open class OptionsOverviewScreen : TalnolorScreen() {

    var hintView: View? = null
}
