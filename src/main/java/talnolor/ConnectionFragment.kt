package talnolor

import android.view.View

/**
 * The kids app's screen of a connection being followed; [tracking] is the control that starts the
 * tracking of the connection, enabled only while tracking is possible.
 */
open class ConnectionFragment : TalnolorScreen() {

    lateinit var tracking: View
}
