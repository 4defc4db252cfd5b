/*
 * Builds map configurations from raw resources and reads two JSON sources once each: the HCI
 * mapping resource, kept in a field, and map_config.json, kept in ServerInfoState together with a
 * loaded flag. createServiceAreaProvider joins the two by walking the mapping tags for one
 * configuration and taking the first serviceArea attribute it finds for the provider.
 */
package talnolor

import android.content.Context
import com.google.gson.Gson
import de.talnolor.android.map.R
import de.talnolor.data.MapConfigs
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapHciMapping
import java.io.InputStreamReader

@Suppress("BlockingMethodInNonBlockingContext")
object MapConfigManager {

    private var hciMapping: MapHciMapping? = null
    val configCache: HashMap<String, MapConfiguration> = HashMap()
    val preloadedConfigs: List<Int> = listOf(
        R.raw.haf_map_config,
        R.raw.haf_map_preview_config,
        R.raw.haf_map_picker_config,
        R.raw.haf_map_planner_config
    )

    /**
     * Returns false only when building throws MapConfigException, and the configuration it builds
     * is discarded.
     */
    fun tryLoadConfig(context: Context, key: String, resourceId: Int = R.raw.haf_map_config): Boolean {
        return try {
            createConfiguration(context, key, resourceId)
            true
        } catch (ex: MapConfigException) {
            false
        }
    }

    fun createConfiguration(
        context: Context,
        key: String,
        resourceId: Int = R.raw.haf_map_config,
        arrData: MapConfigs? = null,
        arrMapping: MapHciMapping? = null
    ): TalnolorMapConfiguration {
        return TalnolorMapConfiguration(context, key, listOf(resourceId), arrData, arrMapping)
    }

    @JvmStatic
    fun loadHciMapping(context: Context): MapHciMapping {
        if (hciMapping == null) {
            InputStreamReader(context.resources.openRawResource(R.raw.haf_map_hci_mapping)).use {
                hciMapping = Gson().fromJson(it, MapHciMapping::class.java)
            }
        }

        return hciMapping!!
    }

    internal fun loadMapConfigs(context: Context): MapConfigs? {
        // Locks on the string literal. The loaded flag stops repeated reads even when the read
        // yields null.
        synchronized("map_config.json") {
            if (ServerInfoState.mapConfigs == null && !ServerInfoState.mapConfigsLoaded) {
                ServerInfoState.mapConfigs = AppHelpers.readJsonFile(context, MapConfigs::class.java, "map_config.json") as MapConfigs?
                ServerInfoState.mapConfigsLoaded = true
                return ServerInfoState.mapConfigs
            }

            return ServerInfoState.mapConfigs
        }
    }

    @JvmStatic
    fun createServiceAreaProvider(context: Context, mapConfiguration: String, provider: String): ServiceAreaLayer {
        val configs = loadMapConfigs(context)
        val mappings = loadHciMapping(context).getMappings()[mapConfiguration]
        // Falls back to GeoJsonServiceArea when the configs are null, the configuration has no
        // mapping, or no mapped tag carries the attribute. For example, provider "bike" looks up
        // serviceArea_bike.
        return configs?.let {
            if (mappings != null) {
                mappings.asSequence().mapNotNull { mapping ->
                    configs.findConfigByTag(mapping)?.findAttribute("serviceArea_$provider")
                }.firstOrNull()?.let { HaitiLayerOverlay(provider, it) }
            } else null
        } ?: GeoJsonServiceArea(context, provider)
    }
}
