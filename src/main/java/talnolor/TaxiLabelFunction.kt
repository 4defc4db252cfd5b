/*
 * Maps a taxi type to its localized label through the order info's context, and the when has no
 * else, so it lists every TaxiType value.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class TaxiLabelFunction(val orderInfo: OrderInfoLiveData) : Lambda<String>(1), (TaxiType) -> String {
    override fun invoke(taxiType: TaxiType): String {
        return when (taxiType) {
            TaxiType.SMALL_AREA -> orderInfo.context.getString(de.talnolor.spf.R.string.haf_xbook_taxi_umwelt)
            TaxiType.LARGE_AREA -> orderInfo.context.getString(de.talnolor.spf.R.string.haf_xbook_taxi_grossraum)
        }
    }
}
