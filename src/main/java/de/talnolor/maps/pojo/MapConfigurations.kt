/*
 * Wraps a serializable list of Map entries that may be null; the list is empty when the key is
 * absent.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class MapConfigurations(
    val map: List<Map?> = emptyList()
)
