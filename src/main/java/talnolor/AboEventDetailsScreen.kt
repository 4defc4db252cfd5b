/*
 * A screen made through create, which stores the event in its arguments so the platform can
 * recreate the screen with it. onCreateView reads the event back for the title and for a single
 * text view.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Shows one [AboEvent] of a push subscription: its title and text.
 */
class AboEventDetailsScreen : TalnolorScreen() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without arguments or an event, the view is an empty TextView and the title is left
        // unchanged.
        val event = arguments?.getSerializable(EXTRA_EVENT) as AboEvent?
        event?.title?.let { setTitle(it) }
        return TextView(requireContext()).apply { text = event?.text }
    }

    companion object {
        const val EXTRA_EVENT = "AboEventDetailsScreen.event"

        @JvmStatic
        fun create(event: AboEvent): AboEventDetailsScreen {
            val screen = AboEventDetailsScreen()
            screen.arguments = Bundle().apply { putSerializable(EXTRA_EVENT, event) }
            return screen
        }
    }
}
