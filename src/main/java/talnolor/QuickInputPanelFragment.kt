package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.ui.view.HistoryTabFactory

class QuickInputPanelFragment : TalnolorScreen() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.haf_view_quick_input_panel, container, false)

        // Determine which tabs to show. Priority: passed arguments array -> default config value
        val argsTabs = arguments?.getStringArray("de.talnolor.ui.history.screen.TABS")
        // A passed array wins even when empty, which shows no tabs; config is read only when the
        // argument is absent.
        val tabs = argsTabs ?: run {
            val rawConfig = TalnolorAppConfig.instance.getStringArray("STANDALONE_HISTORY_TABS", "")
            rawConfig
        }

        val res = HistoryTabFactory(this@QuickInputPanelFragment)
        // Missing arguments or a missing key both mean TMT is not allowed.
        val tmtAllowed =
            arguments?.getBoolean("de.talnolor.ui.history.screen.TMT_ALLOWED", false) ?: false
        val activity = requireActivity()
        val navigator = viewNavigator

        val tabList = ArrayList<RouteSection>()

        // Tabs are added in the configured order
        for (tab in tabs) {
            // Names not matched here are skipped, so a config typo silently drops a tab.
            when (tab) {
                "STATIONTABLE" -> HistoryTabFactory.addStationTablesTab(
                    tabList, FavoriteClickListener(activity, navigator, this@QuickInputPanelFragment)
                )
                "LOCATION" -> {
                    // Provide additional callbacks for location tab depending on config
                    val showLocationMenu =
                        TalnolorAppConfig.instance.getBoolean("HISTORY_SHOW_LOCATION_MENU", false)
                    // With the location menu enabled, a pick opens the menu listener; otherwise
                    // the plain provider handles it.
                    // This version has no location menu: a pick opens the location's screen either way.
                    val locationPickListener = if (showLocationMenu) {
                        SimpleLocationHistoryClickListener(navigator)
                    } else {
                        SimpleLocationHistoryClickListener(navigator)
                    }
                    res.addLocationsTab(tabList, locationPickListener, false, null)
                }
                "STORED_CONNECTION" -> res.addStoredConnectionsTab(tabList, activity, navigator)
                "CONNECTION" -> res.addConnectionsTabs(tabList, navigator, false, tmtAllowed)
            }
        }
        // Attached only after the loop, so the host receives every tab in configured order.
        res.setup(root, de.talnolor.spf.R.id.tabhost_history, tabList)
        return root
    }
}
