/*
 * Builds the map configuration for one map key from JSON raw resources and serves its values
 * through the MapConfiguration getters. Construction runs the init block, which first clears and
 * refills the shared "common" registries on the serializer companions from the base, common,
 * flavor and combined-flavor files. It then decodes the given config resources in order and keeps
 * the first map whose name equals mapKey. When configs and a tag mapping are supplied, tagged
 * configs overwrite mode properties, prune modes that lack a base layer, and resolve
 * quick-selection and network layers through MapConfigCollector. Finally, modes that are invalid
 * for the current map style are dropped.
 */
package talnolor

import android.content.Context
import de.talnolor.data.MapConfigs
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import de.talnolor.maps.pojo.BaseHaitiLayerSerializer
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.BoundingBoxSerializer
import de.talnolor.maps.pojo.GeoFeatureSerializer
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LocationGroupSerializer
import de.talnolor.maps.pojo.LocationLayerSerializer
import de.talnolor.maps.pojo.Map
import de.talnolor.maps.pojo.MapCommons
import de.talnolor.maps.pojo.MapConfigurations
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.MapModeSerializer
import de.talnolor.maps.pojo.MobilityMap
import de.talnolor.maps.pojo.NetworkHaitiLayer
import de.talnolor.maps.pojo.Reachability
import de.talnolor.maps.pojo.WalkCircleConf
import de.talnolor.maps.pojo.toBoundingBox
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ByteArrayTools
import kotlinx.serialization.json.Json
import java.io.IOException
import java.io.InputStreamReader
import java.util.Scanner

/**
 * implementation of [MapConfiguration] based on config files
 */
class TalnolorMapConfiguration(
    context: Context,
    val mapKey: String,
    configFileIds: List<Int>,
    configs: MapConfigs?,
    mapping: MapHciMapping?
) : MapConfiguration {
    /**
     * Holds "UNKNOWN" only until init replaces it with the config's hash string, and
     * isCompatibleVersion compares against it by exact string equality.
     */
    var persistenceCode = "UNKNOWN"
    /**
     * Assigned once in init, and every getter reads from it, but init still mutates its modes list
     * and other properties in place after assignment.
     */
    val config: Map

    /**
     * Linear search over the list: a null id returns null at once, and when ids repeat, the first
     * matching mode wins.
     */
    fun findMode(modes: List<MapMode>, id: String?): MapMode? {
        if (id == null) return null
        for (mode in modes) {
            if (id == mode.id) return mode
        }
        return null
    }

    /**
     * The "\\A" delimiter makes Scanner return the whole resource as one token, and an empty
     * resource yields "" for the decoder. The result is the first decoded entry whose name equals
     * mapKey, or null; null entries are skipped because mapKey is never null.
     */
    fun loadMapConfig(context: Context, resId: Int): Map? {
        val stream = InputStreamReader(context.resources.openRawResource(resId))
        return stream.use {
            val s = Scanner(stream).useDelimiter("\\A")
            val result = if (s.hasNext()) s.next() else ""
            val cfg = json.decodeFromString(MapConfigurations.serializer(), result)
            cfg.map.find { it?.name == mapKey }
        }
    }

    /**
     * load a file with common definitions, given by its raw resource name
     */
    fun loadCommonConfig(context: Context, name: String?) {
        // A null or empty name means there is nothing to load.
        if (name == null || name.isEmpty()) return
        val res = context.resources
        // getIdentifier returns 0 when the package has no raw resource of that name, so an
        // optional file that does not exist, such as a flavor without its own common file, is
        // skipped without error.
        val resId = res.getIdentifier(name, "raw", context.packageName)
        if (resId == 0) return
        val stream = InputStreamReader(res.openRawResource(resId))
        val cfg = stream.use {
            val s = Scanner(stream).useDelimiter("\\A")
            val result = if (s.hasNext()) s.next() else ""
            json.decodeFromString(MapCommons.serializer(), result)
        }
        cfg?.let {
            // Entries with empty ids are not registered, and an id registered again by a later
            // file replaces the earlier entry, so load order decides precedence.
            for (mode in it.modes) {
                if (mode.id.isNotEmpty()) {
                    MapModeSerializer.common[mode.id] = mode
                }
            }
            for (layer in it.haitiLayers) {
                if (layer.id.isNotEmpty()) {
                    BaseHaitiLayerSerializer.common[layer.id] = layer
                }
            }
            for (group in it.locationGroups) {
                if (group.id.isNotEmpty()) {
                    LocationGroupSerializer.common[group.id] = group
                }
                // Layers nested in a group go into the same registry as top-level location layers,
                // and the top-level loop runs afterwards, so a top-level layer with the same id
                // replaces a nested one.
                for (layer in group.locationLayer) {
                    if (layer.id.isNotEmpty()) {
                        LocationLayerSerializer.common[layer.id] = layer
                    }
                }
            }
            for (layer in it.locationLayers) {
                if (layer.id.isNotEmpty()) {
                    LocationLayerSerializer.common[layer.id] = layer
                }
            }
            for (feature in it.geoFeatures) {
                if (feature.id.isNotEmpty()) {
                    GeoFeatureSerializer.common[feature.id] = feature
                }
            }
            for (boundingBox in it.boundingBoxes) {
                val id = boundingBox.id
                // Bounding box ids can be null, so both null and empty ids are skipped.
                if (id.isNullOrEmpty()) continue
                BoundingBoxSerializer.common[id] = boundingBox
            }
        }
    }

    /**
     * Load json configuration files with common entries that are referenced by map config json files
     */
    fun loadCommonConfigs(context: Context) {
        // clear all common definitions
        MapModeSerializer.common.clear()
        // These registries live on serializer companions and outlive any instance, so clearing
        // them first keeps entries from an earlier construction out of this one.
        BaseHaitiLayerSerializer.common.clear()
        LocationGroupSerializer.common.clear()
        LocationLayerSerializer.common.clear()
        GeoFeatureSerializer.common.clear()
        BoundingBoxSerializer.common.clear()

        // load "base" configurations
        loadCommonConfig(context, "haf_map_common_base")
        // The loading order runs from general to specific (base, common, each flavor, then the
        // combined flavor name), so the most specific file that defines an id wins.
        loadCommonConfig(context, "haf_map_common")
        val flavors = AppUtils.getFlavors()
        for (flavor in flavors) {
            loadCommonConfig(context, "haf_map_common_$flavor")
        }
        if (flavors.size > 1) {
            // This runs only with more than one flavor, because a single flavor's file is already
            // loaded by the loop; the name is built by ByteArrayTools.toString over the flavors
            // with "_" as separator.
            loadCommonConfig(context, "haf_map_common_" + ByteArrayTools.toString(flavors, "_"))
        }
    }

    override fun getKey(): String = mapKey

    override fun getPersistenceVersionCode(): String = persistenceCode

    override fun isCompatibleVersion(code: String): Boolean {
        return code == persistenceCode
    }

    /**
     * The fallback chain is the requested id, then the config's defaultModeId, then the first
     * mode. For example, with modes [m1, m2], a requested "x" and a config default of "m2", the
     * result is m2; an empty list throws NullPointerException.
     */
    override fun getDefaultMapMode(defaultModeId: String?): MapMode {
        val list = getMapModes()
        return findMode(list, defaultModeId) ?: findMode(list, config.defaultModeId)
        ?: if (list.isNotEmpty()) list[0] else throw NullPointerException()
    }

    override fun getBoundingBox(): BoundingBox? = config.boundingBox

    override fun getBoundingBoxMax(): BoundingBox? = config.boundingBoxMax

    /**
     * Returns the config's own mutable list, so changes made by a caller change this
     * configuration.
     */
    override fun getMapModes(): MutableList<MapMode> = config.modes

    override fun getLiveMapConfiguration(): LiveMap? = config.livemap

    override fun getMobilityMapConfiguration(): MobilityMap? = config.mobilitymap

    override fun getWalkCircles(): WalkCircleConf? = config.walkCircles

    override fun getName(): String? = config.name

    override fun getSaveSettingsPersistent(): Boolean = config.saveSettingsPersistent

    override fun getShowFavorites(): Boolean = config.showFavorites

    override fun getShowTakeMeThere(): Boolean = config.showTakeMeThere

    override fun getNetworkLayer(): NetworkHaitiLayer? = config.networkLayer

    override fun getReachability(): Reachability? = config.reachability

    override fun isCurrentPositionEnabled(): Boolean = config.currentPositionEnabled

    override fun isInitialZoomCurrentPositionEnabled(): Boolean = config.initialZoomCurrentPositionEnabled

    override fun isLongClickEnabled(): Boolean = config.longClickEnabled

    override fun isTripSearchEnabled(): Boolean = config.tripSearchEnabled

    override fun isTiltEnabled(): Boolean = config.tiltEnabled

    override fun isRotationEnabled(): Boolean = config.rotationEnabled

    override fun isFlyoutsInitiallyExpandedEnabledPreHci150(): Boolean  =config.flyoutsInitiallyExpanded

    override fun isShowBoundingBoxEnabled(): Boolean = config.showBoundingBoxEnabled

    override fun isLocationSearchEnabled(): Boolean = config.locationSearchEnabled

    override fun isShowListFlyoutEnabled(): Boolean = config.showListFlyoutEnabled

    override fun isSettingsButtonBarShortcutEnabled(): Boolean = config.settingsButtonBarShortcut

    override fun isSettingsScreenEnabled(): Boolean = config.settingsScreenEnabled

    override fun isQuickWalkButtonEnabled(): Boolean = config.quickWalkButtonEnabled

    override fun isBookTaxiEnabled(): Boolean = config.bookTaxiEnabled

    override fun isExternalProductFilterEnabled(): Boolean = config.externalProductFilterEnabled

    override fun isMaterialSwitcherEnabled(): Boolean = config.materialSwitcherEnabled

    override fun isQrCodeEnabled(): Boolean = config.qrCodeEnabled

    /**
     * The initializer of persistenceCode runs before this block because it is declared earlier,
     * and config must be assigned here before any getter can be used.
     */
    init {
        var cfg: Map? = null
        try {
            // Common definitions are loaded before the map files because the map configs refer to
            // these common entries by id.
            loadCommonConfigs(context)
            // Resources are tried in order, and reading stops once a map named mapKey is found:
            // the check runs before each load, so the break happens on the iteration after the hit
            // and later files are never opened.
            for (resource in configFileIds) {
                if (cfg == null) {
                    cfg = loadMapConfig(context, resource)
                } else {
                    break
                }
            }
        } catch (e: IOException) {
            // Only IOException is wrapped with the map key, and any other exception from decoding
            // passes through unchanged.
            throw InvalidConfigurationException("invalid configuration for key: $mapKey", e)
        }
        // If no resource contains a map named mapKey, construction fails here.
        config = cfg ?: throw MapConfigurationNotFoundException(mapKey)
        // The hash is taken right after decoding, before the tag-based changes and the style
        // filtering below.
        persistenceCode = config.hashCode().toString()
        val cfgCollector = MapConfigCollector(config, mapKey)
        configs?.let { cs ->
            val filter = mapping?.configTags?.get(cfgCollector.key)
            // Tags are processed only when configs and mapping are both present and the mapping
            // lists tags for the collector's key; each tag is applied in turn, so a later tag
            // overwrites values set by an earlier one.
            if (mapping != null && filter != null) {
                filter.forEach { tag ->
                    val foundConfig = cs.findConfigByTag(tag)
                    if (foundConfig != null) {
                        // locate the matching base layer of each mode
                        // remove modes that are not defined
                        for (index in cfgCollector.map.modes.indices.reversed()) {
                            // Iterating backwards keeps removeAt(index) from shifting the modes
                            // that have not been visited yet.
                            val mode = cfgCollector.map.modes[index]
                            // The layer id comes from the mapping for the mode id if present;
                            // otherwise it is "NATIVE" for system map modes, "NATIVE_SATELLITE"
                            // for system satellite modes, and the mode's own id in all other
                            // cases.
                            val talnolorLayerId = mapping.layerIds[mode.id]
                                ?: if (mode.systemModeMap) "NATIVE" else if (mode.systemModeSatellite) "NATIVE_SATELLITE" else mode.id
                            val info = foundConfig.findBaseLayer(talnolorLayerId)
                            if (info == null) {
                                // A mode is removed only while more than one remains, so this loop
                                // never empties the list.
                                if (cfgCollector.map.modes.size > 1) {
                                    cfgCollector.map.modes.removeAt(index)
                                }
                            } else {
                                mode.name = info.name
                                val notice = info.notice
                                val showNoticeId = info.notice != null
                                mode.notice = notice
                                // The noticeKey is cleared only when the layer has no notice, so a
                                // mode keeps its key only together with a notice.
                                if (!showNoticeId) {
                                    mode.noticeKey = null
                                }
                                mode.minZoomlevel = info.minZoomLevel
                                mode.maxZoomlevel = info.maxZoomLevel
                                mode.boundingBox = info.boundingBox?.toBoundingBox()
                                mode.boundingBoxMax = info.boundingBoxMax?.toBoundingBox()
                                mode.alpha = info.alpha
                                // System modes keep their own hosts and urls, while tile modes
                                // take the layer's hosts and a single url (or none) and lose their
                                // retina urls.
                                if (!mode.systemModeMap && !mode.systemModeSatellite) {
                                    mode.hosts = info.hosts
                                    mode.urls = info.url?.let { url ->
                                        listOf(url)
                                    } ?: emptyList()
                                    mode.retinaUrls = emptyList()
                                }
                                if (info.isEnabled)
                                    // Every enabled layer sets the default, and because the loop
                                    // runs from last to first, the enabled mode with the lowest
                                    // index wins: with [A, B] both enabled, B is set first and A
                                    // last.
                                    cfgCollector.map.defaultModeId = mode.id
                            }
                        }
                        cfgCollector.map.mobilitymap?.let { mobilityConfig ->
                            // add quick selection haiti layer configs
                            mobilityConfig.quickSelectionGroup?.let { groups ->
                                groups.flatMap { it.quickSelectionItem }
                                    .forEach { item ->
                                        val ref = item.haitiRef
                                        if (ref != null) {
                                            val foundLayer = cfgCollector.findLayer(foundConfig, mapping, ref)
                                            // A reference that cannot be resolved is dropped from
                                            // the item, while a resolved one is applied and passes
                                            // its enabled state to the item.
                                            if (foundLayer == null) {
                                                item.haitiRef = null
                                            } else {
                                                cfgCollector.applyLayer(ref, foundLayer)
                                                item.isEnabled = foundLayer.isEnabled
                                            }
                                        }
                                    }
                            }
                        }
                        // add default network layer
                        cfgCollector.map.networkLayer?.let { networkMap ->
                            val foundLayer = cfgCollector.findLayer(foundConfig, mapping, networkMap)
                            if (foundLayer == null) {
                                // A network layer without a matching layer is removed entirely.
                                cfgCollector.map.networkLayer = null
                            } else {
                                cfgCollector.applyLayer(networkMap, foundLayer)
                                networkMap.enabled = foundLayer.isEnabled
                            }
                        }
                    }
                }
            }
        }
        // This filter runs whether or not tags were applied, and it can leave the list empty, in
        // which case getDefaultMapMode throws.
        config.modes.removeAll { mode ->
            !mode.isValid(MapComponentFactory.getInstance().mapStyle.name)
        }
    }

    companion object {
        /**
         * Shared by both loaders, this parser accepts unquoted keys and values but, by kotlinx
         * defaults, still rejects unknown keys.
         */
        val json = Json { isLenient = true }
    }
}
