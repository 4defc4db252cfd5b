/*
 * Bundles a tariff filter config with its selection state and a validity flag.
 */
package talnolor

import de.talnolor.tariff.filters.config.TariffFilterConfig

data class TariffFilterInfo(
    val config: TariffFilterConfig,
    val tariffFilterState: TariffSelectionState,
    val hasValidFilter: Boolean
)
