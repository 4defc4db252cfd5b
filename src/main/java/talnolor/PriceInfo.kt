package talnolor

import de.talnolor.data.TalnolorDataTypes.SotMode
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCISearchOnTripContext

/**
 * Search-on-trip information of a connection list: where the traveller is (in the train, at a
 * passed stop or at a change stop) and the train name shown as "continue in".
 */
class PriceInfo(private val mode: SotMode?, private val trainName: String?) {

    fun getMode(): SotMode? = mode

    fun getTrainName(): String? = trainName
}

/**
 * The search-on-trip info of a result with this context; null without a context. The HCI result
 * names neither mode nor train here, so both stay unknown.
 */
fun TalnolorUtils.createSotInfo(common: HCICommon?, context: HCISearchOnTripContext?): PriceInfo? =
    context?.let { PriceInfo(null, null) }

/** The same as [createSotInfo], under the name the connection uses. */
fun TalnolorUtils.createPriceInfo(common: HCICommon?, context: HCISearchOnTripContext?): PriceInfo? =
    createSotInfo(common, context)
