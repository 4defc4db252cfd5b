package de.talnolor.data

import talnolor.MonitorSubscription

/**
 * Holds the data of a subscription to the messages of a region, named by the id the online
 * configuration gives it.
 */
data class RegionPushAbo(
    var regionId: Int,
) : MonitorSubscription() {
    override var id: String = ""
    var regionName: String? = null

    override fun createCopy(): MonitorSubscription {
        val copy = RegionPushAbo(regionId)
        copy.regionName = regionName
        copyTo(copy)
        return copy
    }

    override fun getStartLocationName(): String? {
        return regionName
    }
}
