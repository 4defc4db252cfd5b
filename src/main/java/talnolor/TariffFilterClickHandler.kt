package talnolor

import de.talnolor.tariff.filters.config.TariffFilterConfig

/**
 * Holds what the filter views of the tariff screen need: the filter configuration, the current
 * selection and the listener told about a new selection (the screen).
 */
class TariffFilterClickHandler(
    val tariffGroups: List<TariffGroup>,
    val config: TariffFilterConfig,
    val tariffFilterState: TariffSelectionState,
    val filterListener: TariffFilterSelectionListener
) {
    companion object {
        /**
         * The radio buttons of a SWITCH filter (layout haf_tariff_filter_switch), in option order.
         */
        @JvmField
        val BUTTON_IDS = intArrayOf(de.talnolor.spf.R.id.radio_tariff_filter_option_1, de.talnolor.spf.R.id.radio_tariff_filter_option_2)

        val radioButtonIds: IntArray
            get() = BUTTON_IDS
    }
}
