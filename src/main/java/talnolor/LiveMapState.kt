/*
 * Holds one live map's display settings as an immutable value and exposes several of them again
 * under read-only aliases. Only getZugPosModes derives a value; it turns the live map's
 * zugposModes entries into ZugPosMode values.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.pojo.LiveMapProduct

data class LiveMapState(val strID: String?,
                        val zugPosMode: TalnolorDataTypes.ZugPosMode,
                        val lineNetworkLayerEnabled: Boolean,
                        val products: List<LiveMapProduct>,
                        val showTrainNumber: TrainNumberVisibility,
                        val enabled: Boolean,
                        val liveMap: LiveMap?) {
    enum class TrainNumberVisibility {
        NotAvailable,
        Activated,
        Deactivated
    }

    /** The map's id, which names its stored settings. */
    val name: String? get() = strID

    /**
     * networkLayerEnabled, isLineNetworkLayerEnabled and showNetworkLayer all return
     * lineNetworkLayerEnabled unchanged.
     */
    val networkLayerEnabled: Boolean get() = lineNetworkLayerEnabled

    val isLineNetworkLayerEnabled: Boolean get() = lineNetworkLayerEnabled

    val showNetworkLayer: Boolean get() = lineNetworkLayerEnabled

    /** Live journeys are shown while the live map is enabled. */
    val showLiveJourneys: Boolean get() = enabled

    val trainNumbers: TrainNumberVisibility get() = showTrainNumber

    /**
     * Entries that parseZugPosMode turns into null are dropped, and a missing liveMap or
     * zugposModes list gives an empty list.
     */
    fun getZugPosModes(): List<TalnolorDataTypes.ZugPosMode> = liveMap?.zugposModes?.mapNotNull { with(UrlUtils) { it.parseZugPosMode() } } ?: emptyList()
}
