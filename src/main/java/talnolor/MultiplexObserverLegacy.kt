/*
 * Reacts to observed values by kind. Kind 0 rebuilds the map's layer toggles from the product
 * filter, the map state and the map configuration, hands them to the adapter, and shows the layer
 * settings group only when at least one toggle exists. Kind 2 refreshes an option button's state
 * and summary text when request parameters arrive and the group does not hide its description.
 */
package talnolor

import androidx.constraintlayout.widget.Group
import de.talnolor.android.map.R
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.OptionDescriptionProvider
import de.talnolor.utils.options.OptionDescriptionProviderFactory

// Out of the build (README).

// Branches of MultiplexObserver that no caller in the tree reaches (no file constructs it; kinds 1
// and else stay, their classes exist): LayerToggleItem (MapOverlayDialogFragment builds its toggles
// with its own inner observer) and OptionDescriptionProviderFactory exist nowhere in the tree
// (another version). Moved here as they stood.
@Suppress("unused")
private fun multiplexObserverLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            0 -> {
                val fragment = owner as MapOverlayDialogFragment
                val adapter = target as MapLayerSelectAdapter
                val layerSettingsGroup = arg as Group
                val states = t as Pair<*, *>
                // Either half of the pair may be null, and a null half makes the toggles that
                // depend on it start switched off.
                val productFilter = states.first as ProductFilter?
                val mapState = states.second as MobilityMapState?
                val list = ArrayList<LayerToggleItem>()
                val mapConfiguration = fragment.viewModel.mapConfiguration.value
                // The network toggle appears only when the configuration has a network layer; it
                // is on when the filter enables the line network layer.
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
                // A null live-map availability counts as unavailable.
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
                // View.VISIBLE (0) when there are toggles, View.GONE (8) when there are none: with
                // only a network layer configured, there is one toggle and the group is visible.
                layerSettingsGroup.setVisibility(if (!list.isEmpty()) 0 else 8)
                Unit
            }
            2 -> {
                val uiGroup = owner as OptionUiGroup
                val builder = target as RequestOptionsViewBuilder
                val button = arg as ComplexButton
                val rp = t as AbstractRequestParams?
                if (rp != null && !uiGroup.isHideOptionDescription) {
                    builder.updateViewState(button, uiGroup, rp)
                    // The summary comes from a description provider built for the group and
                    // parameters, which is told whether product descriptions should be shown for
                    // them.
                    val provider: OptionDescriptionProvider = OptionDescriptionProviderFactory.createDescriptionProvider(
                        builder.getContext(), uiGroup, rp,
                        TalnolorAppConfig.instance.shouldShowProductsDescription(rp)
                    )
                    button.setSummaryText(provider.optionsDescription)
                }
            }
    }
}
