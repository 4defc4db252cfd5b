package talnolor

import android.view.View
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.ui.view.OptionDescriptionView

/**
 * A request screen with search options: the options button, the description of the options set
 * and, while a request runs, a refresh action (ChangeObserver4 kind 16, ChangeDispatcher kind 7).
 */
abstract class RequestOptionsScreen : TalnolorScreen() {
    lateinit var optionsButton: View
    var optionDescriptionView: OptionDescriptionView? = null
    var refreshMenuAction: RefreshMenuAction? = null
}
