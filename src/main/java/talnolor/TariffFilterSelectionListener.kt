package talnolor

import de.talnolor.tariff.filters.config.TariffFilter

/**
 * Told when the user selects the item-th value of a tariff filter.
 */
interface TariffFilterSelectionListener {
    fun onTariffFilterSelected(filter: TariffFilter, item: Int)
}
