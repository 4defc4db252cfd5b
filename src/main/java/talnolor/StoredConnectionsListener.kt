package talnolor

import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Taps on a stored connection: its details open. The connection is selected in the overview view
 * model of the details screen's scope, which the details screen reads.
 */
class StoredConnectionsListener(private val activity: ComponentActivity, private val viewHost: TalnolorViewHost) :
    ListItemAdapter.OnItemClickListener<Connection> {

    override fun onItemClick(view: View, item: HistoryEntry<Connection>) {
        val connection = item.data ?: return
        val screen = ConnectionDetailsScreen()
        screen.arguments = Bundle()
        val scope = talnolorViewModelScope(screen)
        screen.requireArguments().putString("de.talnolor.planner.overview.viewmodel_scope", scope)
        scopedViewModelProvider(activity, screen, scope)[DefaultConnectionOverviewViewModel::class.java]
            .selectConnection(connection, null)
        (viewHost as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
    }
}
