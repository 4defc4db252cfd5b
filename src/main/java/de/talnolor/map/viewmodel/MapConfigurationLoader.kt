/*
 * Returns the map configuration for the view model's key from the shared config cache. Only on a
 * cache miss does it build the configuration from the preloaded configs, the loaded map configs
 * and the loadHciMapping result, and it then stores that configuration under the same key so later
 * calls reuse it.
 */
package de.talnolor.map.viewmodel

import android.app.Application
import de.talnolor.maps.data.MapConfiguration
import talnolor.TalnolorMapConfiguration
import talnolor.MapConfigManager

suspend fun MapViewModel.loadMapConfiguration(): MapConfiguration {
    val context = getApplication<Application>().applicationContext
    val configManager = MapConfigManager
    val configCache = MapConfigManager.configCache
    var cachedConfig = configCache.get(key)
    if (cachedConfig == null) {
        cachedConfig = TalnolorMapConfiguration(
            context, key, MapConfigManager.preloadedConfigs,
            configManager.loadMapConfigs(context),
            MapConfigManager.loadHciMapping(context)
        )
        configCache[key] = cachedConfig
    }
    return cachedConfig
}
