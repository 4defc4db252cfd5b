package talnolor

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction

class StationTableShortcutScreen : StationTableResultScreen() {
    var presenter: ShortcutEditorPresenter? = null

    /** The request a home screen shortcut is made of: the shown station table result, if any. */
    val shortcutRequest: StationTableViewModel?
        get() = stationTableResult

    /** Opens the shortcut editor; set in onAttach. */
    val shortcutEditor: ShortcutEditorPresenter
        get() = presenter!!

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val contextHolder = AppServices.instance as AppComponent
        presenter = ViewNavigationPresenterImpl(provideTalnolorViewNavigation())
        defaultMenuActions = true

        // Refresh is offered only when search is not offline and the config enables the refresh
        // button.
        if (MainConfig.instance.getSearchMethod() !== MainConfig.SearchMethod.OFFLINE && MainConfig.instance.isButtonRefreshEnabled){
            addMenuAction(RefreshMenuAction(INITIAL_VALUE, SwitchRunnable(this, 7)))
        }

        // Menu item for a home screen shortcut, only where supported and enabled in the config
        val mc = MainConfig.instance
        val screenContext = getContext()
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(screenContext!!) && mc.getBoolean("HOMESCREEN_SHORTCUT", false)) {
            // Kept in the overflow menu instead of being shown as an action.
            addSimpleMenuAction(de.talnolor.spf.R.string.haf_shortcut_menu_item, MenuAction.PRIORITY_HIGH, MapLoadedRunnable(this, 13))
                .setShowAsActionIfRoom(false)
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
