package talnolor

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.OptionDescriptionProvider
import de.talnolor.utils.options.OptionDescriptionProviderFactory

/**
 * One observer shared by four bindings: kind decides how owner, target, arg and the value are
 * cast, so each caller must pass matching types. Any kind other than 0, 1 or 2 takes the last
 * branch.
 */
class MultiplexObserver(
    private val owner: Any,
    private val target: Any?,
    private val arg: Any,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val fragment = owner as MapOverlayDialogFragment
                val adapter = target as MapLayerSelectAdapter
                val layerSettingsGroup = arg as Group
                // Kind 0 expects a pair of product filter and map state; either may be null, which
                // shows its toggles as off.
                val states = t as Pair<*, *>
                val productFilter = states.first as ProductFilter?
                val mapState = states.second as MobilityMapState?
                val list = ArrayList<LayerToggleItem>()
                // Toggles are added in a fixed order: network map, live map, walk circles, each
                // only when configured or available.
                val mapConfiguration = fragment.viewModel.mapConfiguration.value
                if (mapConfiguration?.networkLayer != null) {
                    list.add(
                        LayerToggleItem(
                            "networkMap",
                            R.string.haf_livemap_network_layer,
                            R.drawable.haf_menu_netzplan_inactive,
                            productFilter != null && productFilter.isLineNetworkLayerEnabled
                        )
                    )
                }
                if (fragment.viewModel.liveMapAvailable.value == true)
                    list.add(
                        LayerToggleItem(
                            "liveMap", R.string.haf_livemap_show, R.drawable.haf_mapplanner_livemap_inactive,
                            productFilter != null && productFilter.isEnabled
                        )
                    )
                if (mapConfiguration?.walkCircles?.showToggleButton == true) list.add(
                    LayerToggleItem(
                        "walkCircles", R.string.haf_map_walk_circle_switch,
                        GraphicUtils.getIconResIdByName(
                            fragment.requireContext(),
                            mapConfiguration.walkCircles?.iconResName, 0
                        ),
                        mapState != null && mapState.walkCirclesEnabled
                    )
                )
                adapter.submitList(list, null)
                // 0 and 8 are View.VISIBLE and View.GONE: the settings group disappears when no
                // toggle applies.
                layerSettingsGroup.setVisibility(if (!list.isEmpty()) 0 else 8)
                Unit
            }
            1 -> {
                val children = target as List<OptionUiDefinition>
                val dividers = arg as List<View?>
                // Null params leave every divider as it was.
                val rp = t as RequestParams2?
                if (rp != null) {
                    // the first visible option gets no divider, every later visible one does
                    var visibleFound = false
                    val size = children.size
                    // dividers is indexed in step with children, so it needs at least
                    // children.size entries; null entries are skipped. Example: visibility
                    // [hidden, shown, shown] gives dividers [gone, gone, visible].
                    for (index in 0 until size) {
                        val visibility = if (children.get(index).isVisible(rp)) {
                            if (visibleFound) 0 else {
                                visibleFound = true
                                8
                            }
                        } else 8
                        val view = dividers.get(index)
                        if (view != null) {
                            view.setVisibility(visibility)
                        }
                    }
                }
            }
            2 -> {
                val uiGroup = owner as OptionUiGroup
                val builder = target as RequestOptionsViewBuilder
                val button = arg as ComplexButton
                val rp = t as RequestParams2?
                if (rp != null && !uiGroup.isHideOptionDescription) {
                    builder.updateViewState(button, uiGroup, rp)
                    val provider: OptionDescriptionProvider = OptionDescriptionProviderFactory.createDescriptionProvider(
                        builder.getContext(), uiGroup, rp,
                        TalnolorAppConfig.instance.shouldShowProductsDescription(rp)
                    )
                    button.setSummaryText(provider.optionsDescription)
                }
            }
            else -> {
                val refreshLayout = owner as BufferedSwipeRefreshLayout
                val recyclerView = target as RecyclerView?
                val fragment = arg as ConnectionOverviewFragment
                val loading = t as Boolean
                // Refresh stays enabled while loading even if pull-to-refresh is configured off.
                refreshLayout.setEnabled(loading || TalnolorAppConfig.instance.isPullToRefreshEnabled())
                refreshLayout.buffering = loading
                // A follow-up task runs on the layout's handler 100 ms later.
                refreshLayout.handler.postDelayed(RunnableDispatcher(refreshLayout, 26), 100)
                if (recyclerView != null) {
                    // Screen readers hear whether connections are still loading or have loaded.
                    recyclerView.announceForAccessibility(if (loading) fragment.getString(de.talnolor.spf.R.string.haf_descr_conn_loading) else fragment.getString(de.talnolor.spf.R.string.haf_descr_conn_loaded))
                    return
                }
            }
        }
    }
}
