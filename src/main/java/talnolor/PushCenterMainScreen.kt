/*
 * Hosts a tabbed push center whose tabs, messages and subscriptions, are picked from app config
 * while the screen is being constructed. The init block also adds an optional refresh action and a
 * region channels action. onAttach consumes any notification arguments once and runs
 * PushActionTask on a background thread. onCreate binds loading and error observers to an
 * activity-scoped TicketOfferViewModel, and onCreateView hands the prepared tabs to
 * TabbedViewPagerHelper, so the tabs must be filled before the view is built.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.spf.R
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.livedata.observeEvent

open class PushCenterMainScreen : TalnolorScreen() {
    /**
     * Filled only in init, in config order; unknown tab names are skipped, and an empty config
     * list yields no tabs.
     */
    var tabs: MutableList<RouteSection> = mutableListOf<RouteSection>()

    var refreshAction: MenuAction? = null

    lateinit var viewModel: TicketOfferViewModel

    val handler = Handler(Looper.getMainLooper())

    init {
        for (tab in TalnolorAppConfig.instance.getStringList("PUSH_CENTER_TABS", "")) {
            when (tab) {
                "MESSAGES" -> {
                    val pushMessagesFragment = PushMessagesFragment()
                    attachSubView(pushMessagesFragment)
                    tabs.add(RouteSection("MESSAGES", R.string.haf_title_push_messages_screen, pushMessagesFragment))
                }
                "SUBSCRIPTIONS" -> {
                    val pushSubscriptionsFragment = PushSubscriptionsFragment()
                    attachSubView(pushSubscriptionsFragment)
                    tabs.add(RouteSection("SUBSCRIPTIONS", R.string.haf_title_push_subscriptions_screen, pushSubscriptionsFragment))
                }
            }
        }

        defaultMenuActions = true
        if (TalnolorAppConfig.instance.isButtonRefreshEnabled) {
            // refreshAction stays null when the config disables the refresh button.
            refreshAction = addMenuAction(
                RefreshMenuAction(MenuAction.PRIORITY_HIGHEST, RefreshRunnable(this, 14))
            )
        }

        if (TalnolorAppConfig.instance.hasPushFlag(8)) {
            // With id 22, MapLoadedRunnable pushes PushRegionChannelsScreen.
            addSimpleMenuAction(R.string.haf_push_manage_region_channels, MenuAction.PRIORITY_HIGH, MapLoadedRunnable(this, 22))
                .setShowAsActionIfRoom(false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { args ->
            val aboId = args.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId")
            val action = args.getString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action")
            // Clearing arguments makes the push action run only once, even if the screen is
            // attached again.
            arguments = null
            ConcurrencyUtils.runOnBackgroundThread(PushActionTask(this, aboId, action, 4))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is scoped to the activity, so it outlives this screen and is shared with
        // anything else that asks the same activity for it.
        viewModel = ViewModelProvider(requireActivity()).get(TicketOfferViewModel::class.java)
        viewModel.isLoading.observe(this, LoadingObserver(this, 1))
        viewModel.error.observeEvent(this, observer = ErrorObserver(this, 1))
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val inflate = layoutInflater.inflate(de.talnolor.android.R.layout.haf_screen_push_center_main, viewGroup, false)
        TabbedViewPagerHelper(this).setup(inflate, R.id.tab_host_view_push_center, tabs)
        return inflate
    }

    fun setRefreshEnabled(enabled: Boolean) {
        // Does nothing when refreshAction is null.
        refreshAction?.setEnabled(!enabled);
    }

    companion object {
        const val DEFAULT_TAB = 0
    }

}
