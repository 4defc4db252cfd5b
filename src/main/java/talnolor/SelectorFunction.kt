/*
 * Holds seven conversions in one mapper class, chosen by an integer selector, from reading values
 * off a database or map configuration to checking for null. The companion holds shared instances
 * for selectors 2 to 6.
 */
package talnolor

import de.talnolor.maps.data.MapConfiguration
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel

class SelectorFunction(private val selector: Int) : ValueMapper<Any?, Any?> {
    override fun apply(o: Any?): Any? = when (selector) {
        0 -> (o as SqlDatabase).primaryValue()
        1 -> (o as SqlDatabase).secondaryValue()
        2 -> (o as MapConfiguration).isLocationSearchEnabled
        3 -> o != null
        4 -> ExternalLinkTaxiBookingViewModel.tariffOf(o as ExternalLink)
        5 -> {
            val input = o as List<*>
            // True only when push flag 4 is set and either empty groups are shown or the list has
            // entries.
            TalnolorAppConfig.instance.hasPushFlag(4) && (TalnolorAppConfig.instance.isPushShowEmptyGroups || input.isNotEmpty())
        }
        else -> (o as AlarmType?)?.type
    }

    companion object {
        @JvmField val searchEnabledCheck = SelectorFunction(2)
        @JvmField val nonNullCheck = SelectorFunction(3)
        @JvmField val taxiBookingCheck = SelectorFunction(4)
        @JvmField val stationTableCheck = SelectorFunction(5)
        @JvmField val mapConfigCheck = SelectorFunction(6)
    }
}
