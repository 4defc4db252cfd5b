package talnolor

import de.talnolor.data.TalnolorDataTypes.SotMode
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCISearchOnTripContext

/**
 * Search-on-trip information of a connection list: where the traveller is (in the train, at a
 * passed stop or at a change stop) and the train name shown as "continue in".
 */
class PriceInfo(
    private val mode: SotMode?,
    private val trainName: String?,
    private val stopName: String? = null,
    private val changeStopName: String? = null,
) {

    fun getMode(): SotMode? = mode

    fun getTrainName(): String? = trainName

    /** The stop the traveller is at (or last passed); null when unknown. */
    fun getStopName(): String? = stopName

    /** The stop where the traveller changes; null when unknown. */
    fun getChangeStopName(): String? = changeStopName
}

/**
 * The search-on-trip info of a result with this context; null without a context. The HCI result
 * names neither mode nor train here, so both stay unknown; the stop is the context's location
 * (locX) in the common location list.
 */
fun TalnolorUtils.createSotInfo(common: HCICommon?, context: HCISearchOnTripContext?): PriceInfo? =
    context?.let { PriceInfo(null, null, it.locX?.let { index -> common?.locL?.getOrNull(index)?.name }) }

/** The same as [createSotInfo], under the name the connection uses. */
fun TalnolorUtils.createPriceInfo(common: HCICommon?, context: HCISearchOnTripContext?): PriceInfo? =
    createSotInfo(common, context)
