package talnolor

import android.content.Context
import de.talnolor.data.MapConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.MapLayer
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.connection.groups.ConnectionSortMode
import de.talnolor.data.request.connection.groups.RequestConfiguration
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration
import de.talnolor.data.request.events.EventGroup
import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.hci.model.HCIConnectionScoreGroup
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIIconSize
import de.talnolor.hci.model.HCIMapClusterMode
import de.talnolor.hci.model.HCIMapOverlayType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_ServerInfo
import java.util.LinkedList

/**
 * This converts a single ServerInfo service result into ServerInfoState and writes JSON files for
 * event groups and map configs.
 */
open class ServerInfoParser {
    open fun processServerInfo(result: HCIResult?, context: Context) {
        // Accept only a non-null TALNOLOR result that contains exactly one service
        // result whose response payload is ServerInfo. Anything else makes this
        // parser a no-op.
        if (result == null || result.svcResL.size != 1 || result.svcResL[0].res !is HCIServiceResult_ServerInfo) {
            return
        }

        // If the service result reports an error, convert it to the shared
        // exception type and throw it.
        val errorObject = TalnolorUtils.getServiceError(result, result.svcResL[0].err)
        // The error check runs before any state is written, so a failed response leaves
        // ServerInfoState unchanged.
        if (errorObject != null) {
            throw RequestException(errorObject)
        }
        val serviceResult = result.svcResL[0].res as HCIServiceResult_ServerInfo

        // Store general server info key-value pairs directly in ServerInfoState.
        for (prop in serviceResult.propL) {
            val k = prop.k
            val v = prop.v
            if (k != null && v != null) {
                // Attributes are never cleared, so keys missing from this response keep their old
                // values. A repeated key overwrites the earlier value.
                ServerInfoState.attributes[k] = v
            }
        }

        // Rebuild region lookup table from provided HCI regions.
        ServerInfoState.regions.clear()
        // Regions are cleared before this loop, so regions the server no longer sends disappear.
        // Entries with a null id or name are skipped, and for a duplicate extId the last one wins.
        for (region in serviceResult.regL) {
            val extId = region.extId
            val name = region.name

            if (extId != null && name != null) {
                ServerInfoState.regions[extId] = name
            }
        }

        // Parse connection-group configuration if score-group settings are present.
        val hciConnectionScoreGroupSettings = serviceResult.conGrpSettings
        // Without score-group settings the previous connection-group configuration stays in
        // ServerInfoState. It is not reset.
        if (hciConnectionScoreGroupSettings != null && !hciConnectionScoreGroupSettings.conGrpL.isEmpty()) {
            // Reuse the optional common icon list for all icon lookups below.
            val iconList: List<HCIIcon?>? = serviceResult.common?.icoL
            val connectionGroupConfigs = ConnectionGroupConfigurations()

            // Request configurations are extracted from the nested connection
            // groups and deduplicated by request id while traversing the tree.
            val requests = HashMap<String, RequestConfiguration>()
            // This call fills the requests map as a side effect, so it must run before the map is
            // flattened into the request list below.
            connectionGroupConfigs.setGroups(buildConnectionGroups(serviceResult, hciConnectionScoreGroupSettings.conGrpL, iconList, requests))

            // Flatten the unique request map into the final request list.
            connectionGroupConfigs.setRequests(ArrayList(requests.values))

            // Selection groups carry an optional bit index, a name and an
            // optional icon.
            val selections: MutableList<SelectionGroupConfiguration> = ArrayList(hciConnectionScoreGroupSettings.selectL.size)
            for (hciSelection in hciConnectionScoreGroupSettings.selectL) {
                val selection = SelectionGroupConfiguration()

                // Only copy bit index when present in HCI data.
                if (hciSelection.bitIdx != null) {
                    selection.setBitIndex(hciSelection.bitIdx)
                }
                selection.setName(hciSelection.name)

                // Resolve optional icon reference if available.
                val hciIcon = TalnolorUtils.getOrNull(iconList, hciSelection.icoX)
                if (hciIcon != null) {
                    selection.setIcon(hciIcon.res)
                }
                selections.add(selection)
            }
            connectionGroupConfigs.setSelections(selections)

            // Store the connection-group configuration in the shared state.
            ServerInfoState.connectionGroupConfigs = connectionGroupConfigs
        }

        // Parse event groups if provided by the response.
        val hciEventGroups = serviceResult.eventGroupL
        // An absent or empty event-group list leaves the previously published configuration
        // untouched.
        if (hciEventGroups != null && !hciEventGroups.isEmpty()) {
            val eventGroupConfig = EventGroupConfiguration()
            val eventGroups: MutableList<EventGroup> = ArrayList(hciEventGroups.size)

            // Icon resolution for event groups also depends on the shared common
            // section from ServerInfo.
            val hciServerInfo = serviceResult.common
            for (hciEventGroup in hciEventGroups) {
                val eventGroup = EventGroup()
                eventGroup.setId(hciEventGroup.id)
                eventGroup.setName(hciEventGroup.name)

                // Resolve the icon resource if both the common section and
                // icon index are available.
                val iconIndex = hciEventGroup.icoX
                if (hciServerInfo != null && iconIndex != null) {
                    val icon = hciServerInfo.icoL.getOrNull(iconIndex)
                    if (icon != null) eventGroup.setIcon(icon.res)
                }
                eventGroups.add(eventGroup)
            }
            eventGroupConfig.setGroups(eventGroups)

            // Publish event-group config to observers and write it to a JSON file.
            ServerInfoState.eventGroupConfig.postValue(eventGroupConfig)
            // String literals are interned, so every block synchronized on this literal shares one
            // lock and serializes writes of this file.
            synchronized("event_groups.json") {
                AppHelpers.writeJsonFile(context, eventGroupConfig, "event_groups.json")
            }
        }

        // Parse map configuration only if both layer config and icon-bearing
        // common section are available.
        val mapConfigs: MapConfigs?
        val mapLayerConfL = serviceResult.mapLayerConfL
        val serverInfo = serviceResult.common
        if (serverInfo != null && mapLayerConfL != null && !mapLayerConfL.isEmpty()) {
            val mapConfigList = LinkedList<MapConfig>()
            for (mapLayerConfig in mapLayerConfL) {
                // convert base layers, drop layers that convert to null
                val baseMapL = mapLayerConfig.baseMapL
                // A null base-map list stays null here and becomes an empty list when the
                // MapConfig is built.
                val baseMapList = if (baseMapL == null) null else ArrayList<MapLayer>().apply {
                    for (mapLayerExt in baseMapL) {
                        val mapLayer = MapLayerConverter.toMapLayer(mapLayerExt, serverInfo) ?: continue
                        this.add(mapLayer)
                    }
                }

                // convert overlays, drop layers that convert to null
                val overlayL = mapLayerConfig.overlayL
                val overlayList = if (overlayL == null) null else ArrayList<MapLayer>().apply {
                    for (mapLayerExt in overlayL) {
                        val mapLayer = MapLayerConverter.toMapLayer(mapLayerExt, serverInfo) ?: continue
                        this.add(mapLayer)
                    }
                }

                // only configs with at least one tag are kept
                if (mapLayerConfig.tagL != null && mapLayerConfig.tagL.isNotEmpty()) {
                    // For duplicate keys in keyValueL, the last pair wins.
                    val mapConfig = MapConfig(baseMapList.orEmpty(), overlayList.orEmpty(), mapLayerConfig.tagL, mapLayerConfig.keyValueL.associate { it.k to it.v })
                    mapConfigList.add(mapConfig)
                }
            }
            // If no config has a tag, the result is null, which clears the stored map configs
            // below.
            mapConfigs = if (mapConfigList.isNotEmpty()) MapConfigs(mapConfigList) else null
        } else {
            mapConfigs = null
        }
        synchronized("map_config.json") {
            // This is assigned even when null, so a response without usable map layers clears map
            // configs from earlier responses.
            ServerInfoState.mapConfigs = mapConfigs
            if (mapConfigs != null) {
                // JVM monitors are reentrant, so taking the same lock again inside the outer block
                // does not block.
                synchronized("map_config.json") {
                    AppHelpers.writeJsonFile(context, mapConfigs, "map_config.json")
                }
            }
        }

        // Parse content-style templates and their nested map marker
        // configurations into app-side models.
        val commonServerInfo = serviceResult.common
        // Templates are always rebuilt, so an empty list replaces the previous cache with an empty
        // one.
        val contentStyleTemplates: MutableList<MapMarkerTemplate> = ArrayList(serviceResult.contentStyleTplL.size)

        // Convert each HCI template into the app-side template model.
        for (hciMapMarkerTemplate in serviceResult.contentStyleTplL) {
            val tpl = hciMapMarkerTemplate.tpl
            val mapMrkCfgL = hciMapMarkerTemplate.mapMrkCfgL
            val mapMarkerStyleConfigs: MutableList<MapMarkerStyleConfig> = ArrayList(mapMrkCfgL.size)

            // Convert each map marker configuration inside the template.
            for (hciMapMarkerConfig in mapMrkCfgL) {
                // minimum zoom level as int
                val minZoom = hciMapMarkerConfig.minZoom.toInt()

                // missing icon size means the default normal marker size
                val hciIconSize = hciMapMarkerConfig.icoSize ?: HCIIconSize.N
                // An unknown enum value throws here, after attributes, regions, groups, event
                // groups and map configs have already been written. The state is then partly
                // updated and the template cache keeps its previous value.
                val iconSize: MarkerSize = when (hciIconSize) {
                    HCIIconSize.H -> MarkerSize.HIDDEN
                    HCIIconSize.D -> MarkerSize.DOT
                    HCIIconSize.S -> MarkerSize.SMALL
                    HCIIconSize.N -> MarkerSize.NORMAL
                    HCIIconSize.L -> MarkerSize.LARGE
                    else -> throw MapRuntimeException()
                }

                // missing overlay type means no overlay wrapper
                val hciMapOverlayType = hciMapMarkerConfig.ovlType ?: HCIMapOverlayType.NONE
                val overlayMode: OverlayMode = when (hciMapOverlayType) {
                    HCIMapOverlayType.NONE -> OverlayMode.NONE
                    HCIMapOverlayType.PROD -> OverlayMode.PROD
                    else -> throw MapRuntimeException()
                }

                // missing cluster mode means clustering is disabled
                val hciClusterMode = hciMapMarkerConfig.cluMode ?: HCIMapClusterMode.OFF
                val clusterMode: ClusterMode = when (hciClusterMode) {
                    HCIMapClusterMode.ALL -> ClusterMode.ALL
                    HCIMapClusterMode.KEY -> ClusterMode.KEY
                    HCIMapClusterMode.OFF -> ClusterMode.OFF
                    else -> throw MapRuntimeException()
                }

                // resolve the optional cluster icon
                val iconStyle = (TalnolorUtils.getOrNull(commonServerInfo?.icoL, hciMapMarkerConfig.cluIcoX))?.let {
                    MiscUtils2.createIconStyleWithProduct(it, null)
                }
                val mc = MapMarkerStyleConfig(
                    minZoomLevel = minZoom,
                    markerSize = iconSize,
                    overlayMode = overlayMode,
                    clusterMode = clusterMode,
                    clusterIcon = iconStyle,
                )
                mapMarkerStyleConfigs.add(mc)
            }
            contentStyleTemplates.add(MapMarkerTemplate(tpl, mapMarkerStyleConfigs))
        }
        val templateCache = TemplateCache(contentStyleTemplates)
        ServerInfoState.templateState.value = templateCache
    }

    /**
     * This walks the tree depth-first and keeps each level in input order. requests is shared
     * across all levels and is mutated.
     */
    fun buildConnectionGroups(
        hciServerInfo: HCIServiceResult_ServerInfo,
        hciConnectionScoreGroups: List<HCIConnectionScoreGroup>,
        iconList: List<HCIIcon?>?,
        requests: MutableMap<String, RequestConfiguration>
    ): List<ConnectionGroupConfiguration> {
        val connectionGroups: MutableList<ConnectionGroupConfiguration> = ArrayList(hciConnectionScoreGroups.size)

        // Recursively convert each HCI connection-score group plus its nested
        // children into the app-side configuration tree.
        for (hciConnectionScoreGroup in hciConnectionScoreGroups) {
            val connectionGroupConfig = ConnectionGroupConfiguration()
            connectionGroupConfig.setId(hciConnectionScoreGroup.grpid)
            connectionGroupConfig.setName(hciConnectionScoreGroup.name)

            // Resolve the group icon from the shared common icon list.
            val hciIcon = TalnolorUtils.getOrNull(iconList, hciConnectionScoreGroup.icoX)
            if (hciIcon != null) {
                connectionGroupConfig.setIcon(hciIcon.res)
            }
            connectionGroupConfig.setScrollable(hciConnectionScoreGroup.scrollable)
            // The selection mask is set only when the bitmask is present. Otherwise the
            // configuration keeps its own default.
            if (hciConnectionScoreGroup.bitmask != null) {
                connectionGroupConfig.setSelectionMask(hciConnectionScoreGroup.bitmask)
            }

            // Convert request ids and register unknown request definitions once.
            val requestIds: MutableList<String> = ArrayList(hciConnectionScoreGroup.requests.size)
            for (hciConnectionGroupRequest in hciConnectionScoreGroup.requests) {
                // The first occurrence of an id defines its autosend flag. Later groups using the
                // same id only reference it.
                if (!requests.containsKey(hciConnectionGroupRequest.id)) {
                    val requestConfig = RequestConfiguration()
                    requestConfig.setId(hciConnectionGroupRequest.id)
                    requestConfig.setAutosend(hciConnectionGroupRequest.autosend)
                    requests[hciConnectionGroupRequest.id] = requestConfig
                }
                // The id is added even when already known, so each group lists all of its own
                // requests.
                requestIds.add(hciConnectionGroupRequest.id)
            }
            connectionGroupConfig.setRequestIds(requestIds)

            // Initial sort mode of the group.
            connectionGroupConfig.setInitialSortMode(ConnectionSortMode(TalnolorUtils.toSortType(hciConnectionScoreGroup.initScoringType)))
            val common = hciServerInfo.common
            val availableSortModes: MutableList<ConnectionSortMode?> = ArrayList()

            // Convert every HCI sort mode into the app-side representation and
            // resolve its optional icon.
            for (hciConnectionScoring in hciConnectionScoreGroup.conScoringL) {
                val icoX = hciConnectionScoring.icoX
                // The icon index is bounds-checked here. With three icons, icoX 3 or -1 gives a
                // null icon instead of an exception.
                availableSortModes.add(ConnectionSortMode(TalnolorUtils.toSortType(hciConnectionScoring.type), hciConnectionScoring.name, if (icoX != null && common != null && icoX >= 0 && icoX < common.icoL.size) common.icoL[icoX].res else null))
            }
            connectionGroupConfig.setAvailableSortModes(availableSortModes)

            // Recurse into child groups and keep the same shared request map so
            // the entire tree contributes to one unique request set.
            connectionGroupConfig.setChildren(buildConnectionGroups(hciServerInfo, hciConnectionScoreGroup.subL, iconList, requests))
            connectionGroups.add(connectionGroupConfig)
        }
        return connectionGroups
    }
}
