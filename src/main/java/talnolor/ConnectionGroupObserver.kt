/*
 * Keeps a connection-overview adapter's tree in step with the selected connection group. When the
 * selection names a new main group, it detaches the observers of the old tree, rebuilds the items,
 * registers new ones and hooks the header and footer spinners to loading LiveData. On every
 * non-null emission it then syncs each child's expanded state, may show the group subtitle, stores
 * the main id as a temporary parameter and refreshes the fragment's navigation.
 */
package talnolor

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.utils.ViewUtils

internal class SelectedConnectionGroupObserver(
    private val connectionAdapter: ConnectionOverviewAdapter,
    private val selectedGroupView: TextView?,
    private val fragment: ConnectionOverviewFragment
) : Observer<ConnectionGroupSelection?> {

    private var loadingObserved = false

    override fun onChanged(group: ConnectionGroupSelection?) {
        // A null selection is ignored completely, so nothing below runs and no state changes.
        group ?: return
        val rootNode = connectionAdapter.rootNode
        // A rebuild happens only when the main id differs from the current root's group id; a null
        // root gives a null group id here. Repeated emissions with the same main id skip straight
        // to the expansion sync.
        if (rootNode?.groupId != group.mainId) {
            // Each per-group observer is removed before the map is cleared; once cleared, the
            // pairs are lost and could no longer be detached.
            connectionAdapter.observedGroups.forEach { (groupId, observer) ->
                connectionAdapter.viewModel.getGroupMetrics(groupId).removeObserver(observer)
            }
            connectionAdapter.observedGroups.clear()
            // Must run while rootNode still points at the previous root, because its group id is
            // the key for removing the previous load-count observer.
            connectionAdapter
                .rootNode
                ?.let { root ->
                    root.groupId?.let { groupId ->
                        connectionAdapter.groupSummaries?.let { observer ->
                            connectionAdapter.viewModel.getLoadCounts(groupId).removeObserver(observer)
                        }
                    }
                }
            connectionAdapter.items.clear()
            // The root is an expanded header whose children are a header child, one item per child
            // group and a footer, in that order. For example, two child groups give the root four
            // children: header, A, B, footer.
            ConnectionOverviewAdapter.OfflineHeaderItem(group.mainId).apply {
                setExpanded(true)
                val offlineHeaderChildItem = ConnectionOverviewAdapter.OfflineHeaderItem(group.mainId)
                addChild(offlineHeaderChildItem, children.size, null)
                connectionAdapter.items.add(offlineHeaderChildItem)
                connectionAdapter.headerNode = offlineHeaderChildItem
            }.also { root ->
                connectionAdapter.items.add(root)
                group.children.forEach { location ->
                    val childNode = ConnectionOverviewAdapter.ChildGroupItem(location)
                    connectionAdapter.items.add(childNode)
                    root.addChild(childNode, root.children.size, null)
                }
                val footerChildItem = ConnectionOverviewAdapter.FooterItem(group.mainId)
                root.addChild(footerChildItem, root.children.size, null)
                connectionAdapter.footerNode = footerChildItem
                connectionAdapter.setRootNode(root, false)

                // The two loading LiveData sources get only one observer for the lifetime of this
                // instance. The callbacks read headerNode and footerNode when they fire, so they
                // follow whatever tree was built most recently.
                if (!loadingObserved) {
                    loadingObserved = true
                    connectionAdapter.viewModel.headerLoading.observe(connectionAdapter.lifecycleOwner, Observer { visible ->
                        with(connectionAdapter) {
                            headerNode?.let {
                                it.showHeaderLoadingEnabled = visible
                                notifyItemChanged(displayedItems.indexOf(it))
                            }
                        }
                    })
                    connectionAdapter.viewModel.footerLoading.observe(connectionAdapter.lifecycleOwner, Observer { visible ->
                        with(connectionAdapter) {
                            footerNode?.let {
                                it.showFooterLoadingEnabled = visible
                                notifyItemChanged(displayedItems.indexOf(it))
                            }
                        }
                    })
                }
                connectionAdapter.rootNode = root
                connectionAdapter.observeGroup(group.mainId)
                group.children.forEach { location -> connectionAdapter.observeGroup(location.id) }
                // A fresh load-count observer is stored on the adapter so the next rebuild can
                // remove it.
                val observer = ConnectionLoadCountsObserver(connectionAdapter)
                connectionAdapter.groupSummaries = observer
                connectionAdapter.viewModel.getLoadCounts(group.mainId).observe(connectionAdapter.lifecycleOwner, observer)
            }
        }
        // Runs on every emission; each location's enabled flag sets the expansion of the first
        // item whose groupId matches, and ids with no item are skipped.
        group.children.forEach { location ->
            connectionAdapter.items.firstOrNull { it.groupId == location.id }?.setExpanded(location.enabled)
        }
        // The subtitle is shown only when this setting is on; it defaults to off.
        if (AppSettings.instance.getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false)) {
            ViewUtils.setTextAndVisibility(selectedGroupView, group.subtitle)
        }
        // The main id is recorded and flagged as updated before navigation is refreshed.
        TempParamHolder.params.setTempParam("haf_con_cluster", group.mainId)
        TempParamHolder.updated = true
        fragment.updateNavigation()
    }
}
