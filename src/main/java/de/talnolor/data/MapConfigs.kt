/*
 * Returns the first configuration whose tags include the requested tag, or null when none does.
 */
package de.talnolor.data

import de.talnolor.proguard.KeepFields

@KeepFields
class MapConfigs(private val configs: List<MapConfig>) {
    fun findConfigByTag(tag: String): MapConfig? {
        return configs.firstOrNull { it.tags.contains(tag) }
    }
}
