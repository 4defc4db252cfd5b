package talnolor

import android.os.Bundle
import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * Opens the shortcut editor for the request params it is handed, on the given navigation.
 */
class ViewNavigationPresenterImpl(private val navigation: TalnolorViewHost) : ShortcutEditorPresenter {

    override fun deliver(connectionRefresher: AbstractRequestParams) {
        val screen = ShortcutEditorFragment()
        // The editor reads the params as a serialized string from its arguments.
        screen.arguments = Bundle().apply {
            putString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS", connectionRefresher.serialize())
        }
        (navigation as ScreenNavigation).navigate(screen, ScreenNavigation.FLAG_PUSH)
    }
}
