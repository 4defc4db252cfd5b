/*
 * Shows a non-cancelable overlay dialog anchored at the top of the screen, where the user picks a
 * map mode and toggles map layers. A mode chosen in the list goes to the shared MapViewModel, and
 * the view model's current mode is observed back into the mode list. The layer list is rebuilt
 * from the view model's map configuration whenever the live map state or the model data changes.
 * The whole layer group is hidden when that list is empty. Toggling a layer updates the view
 * model, and toggling the network or live map layer also sends a tracking event.
 */
package talnolor

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.map.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.view.MapLayerSettingModel
import de.talnolor.tracking.Webbug
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.livedata.multiMapLiveData

class MapOverlayDialogFragment : TalnolorScreen() {

    /**
     * Created lazily on first access, so it must not be read before the fragment is attached and
     * has arguments. Before that point, requireActivity and requireArguments throw.
     */
    val mapViewModel by lazy {
        MapViewModel.create(requireActivity(), this, requireArguments())
    }

    override fun getTheme() = R.style.HaCon_MapOverlay

    override fun createDialog(savedInstanceState: Bundle?) = super.createDialog(savedInstanceState).apply {
        tabletToolbar = null
        window?.setGravity(Gravity.TOP)
        if (AppUtils.isTabletLayout)
            window?.setBackgroundDrawableResource(R.color.haf_transparent)
        // Together these two calls block both back-press and outside-touch dismissal, so the
        // dialog stays open until it is dismissed from code.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.haf_view_map_material_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.button_map_overlay_finish).setOnClickListener(ClickHandler(this, 11))

        view.findViewById<RecyclerView>(R.id.list_map_overlay_mode).apply {
            // The selected mode is matched back by id against the view model's mode list. first
            // throws NoSuchElementException if no mode has that id.
            val adapter = MapModeSelectAdapter { selectedMode ->
                mapViewModel.switchToMapMode(mapViewModel.getMapModes().first { it.id == selectedMode.id })
            }
            // Only the current mode is passed on, and null model data maps to a null mode.
            mapViewModel.modelData.map { data -> data?.currentMode }
                .observe(viewLifecycleOwner, ModeSelectObserver(adapter, this@MapOverlayDialogFragment, this))
            setAdapter(adapter)
        }

        view.findViewById<Group>(R.id.group_map_overlay_layer).apply {
            val layerList = view.findViewById<RecyclerView>(R.id.list_map_overlay_layer)
            val layerAdapter = MapLayerSelectAdapter(::onSettingsChange)
            // Both sources are combined into one pair, so a single observer rebuilds the layers
            // when either source changes.
            multiMapLiveData(mapViewModel.liveMapState, mapViewModel.modelData) { mapSettingsData, modelData ->
                mapSettingsData to modelData
            }.observe(viewLifecycleOwner, MultiplexObserver(layerAdapter, this))
            layerList.setAdapter(layerAdapter)
        }
    }

    private fun onSettingsChange(settingModel: MapLayerSettingModel, isChecked: Boolean) {
        // The type stays null for walk circles, so toggling that layer sends no tracking event.
        var webbugPropertyType: String? = null

        when (settingModel.mapLayerName) {
            "networkMap" -> {
                val oldString = mapViewModel.mutableProductFilter.value
                // A new filter is posted only when the current value is missing or its flag
                // differs. When the current value is null, the safe call makes the posted value
                // null as well.
                if (oldString == null || isChecked != oldString.lineNetworkLayerEnabled) {
                    LiveDataUtils.postToUiThreadNow(
                        mapViewModel.mutableProductFilter,
                        oldString?.copy(lineNetworkLayerEnabled = isChecked)
                    )
                }
                webbugPropertyType = "routemap"
            }
            "liveMap" -> {
                mapViewModel.setLiveMapEnabled(isChecked)
                webbugPropertyType = "livemap"
            }
            "walkCircles" -> {
                mapViewModel.setWalkCirclesEnabled(isChecked)
            }
        }

        if (webbugPropertyType != null) {
            // The event name depends on the new checked state, and the type parameter names the
            // layer.
            Webbug.trackEvent(
                if (isChecked) "mobilitymap-layer-added" else "mobilitymap-layer-removed",
                Webbug.Param("type", webbugPropertyType)
            )
        }
    }

    private inner class MultiplexObserver(
        private val layerAdapter: MapLayerSelectAdapter,
        private val viewGroup: Group
    ) : Observer<Pair<LiveMapState?, MobilityMapState?>> {
        /**
         * Number of layer entries at the last update.
         */
        private var lastSize: Int = INITIAL_VALUE

        override fun onChanged(value: Pair<LiveMapState?, MobilityMapState?>) {
            val (settings, aggregateModel) = value

            // always update layer list
            layerAdapter.submitList(createLayerItems(aggregateModel, settings))

            // just hide or show layer list depending on its emptiness
            val size = layerAdapter.itemCount
            // INITIAL_VALUE is 0, so this condition holds whenever the last size was 0. For
            // example, a first update with no items keeps lastSize at 0 and hides the group. A
            // later update with 3 items shows the group, and a repeat update with 3 items leaves
            // the visibility unchanged.
            if (lastSize == INITIAL_VALUE || lastSize != size) {
                lastSize = size
                if (size == 0) {
                    viewGroup.visibility = View.GONE
                } else {
                    viewGroup.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * The layer toggles of this map: network map, live map and walk circles, in that order, each
     * only when the map's configuration has it. A missing state shows its toggle as off.
     */
    private fun createLayerItems(mapState: MobilityMapState?, settings: LiveMapState?): List<MapLayerSettingModel> {
        val context = requireContext()
        // Until a configuration exists, no toggles are offered, which hides the layer group.
        val configuration = mapViewModel.mapConfiguration.value ?: return emptyList()
        val items = ArrayList<MapLayerSettingModel>()
        if (configuration.networkLayer != null) {
            items.add(
                MapLayerSettingModel(
                    "networkMap",
                    context.getString(R.string.haf_livemap_network_layer),
                    R.drawable.haf_menu_netzplan_inactive,
                    settings != null && settings.lineNetworkLayerEnabled
                )
            )
        }
        if (configuration.liveMapConfiguration != null) {
            items.add(
                MapLayerSettingModel(
                    "liveMap",
                    context.getString(R.string.haf_livemap_show),
                    R.drawable.haf_mapplanner_livemap_inactive,
                    settings != null && settings.enabled
                )
            )
        }
        val walkCircles = configuration.walkCircles
        // The == true check treats a missing walk-circle configuration the same as a disabled
        // toggle.
        if (walkCircles?.showToggleButton == true) {
            items.add(
                MapLayerSettingModel(
                    "walkCircles",
                    context.getString(R.string.haf_map_walk_circle_switch),
                    GraphicUtils.getIconResIdByName(context, walkCircles.iconResName, 0),
                    mapState != null && mapState.walkCirclesEnabled
                )
            )
        }
        return items
    }

    private companion object {
        private const val INITIAL_VALUE = 0
    }

}
