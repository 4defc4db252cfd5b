package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Screen of the connection history; its snackbars are shown on [connectionHistoryView].
 */
open class ConnectionHistoryScreen : TalnolorScreen() {

    lateinit var connectionHistoryView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        connectionHistoryView = FrameLayout(requireContext())
        return connectionHistoryView
    }
}
