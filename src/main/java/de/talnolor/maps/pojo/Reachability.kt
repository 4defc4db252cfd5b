/*
 * Serializable value holding calculationUrl, url, optional retinaUrl and id, and maxDuration
 * (default 20); only calculationUrl can be reassigned after construction.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class Reachability(
        var calculationUrl: String,
        val url: String,
        val retinaUrl: String? = null,
        val id: String? = null,
        val maxDuration: Int = 20
)
