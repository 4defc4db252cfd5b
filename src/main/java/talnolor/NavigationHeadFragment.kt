package talnolor

import android.view.View

/**
 * The head of the navigation along a connection; its head view is tinted by the state of the
 * current section.
 */
open class NavigationHeadFragment : TalnolorScreen() {

    var headView: View? = null
}
