/*
 * Quick selection is enabled only if the traffic item is enabled and the item count is above zero,
 * with a null count counting as zero.
 */
package de.talnolor.map.viewmodel

import talnolor.MobilityMapState

object QuickSelectionEnabledCombiner : (Int?, MobilityMapState?) -> Boolean {
    override fun invoke(quickSelectionItemsSize: Int?, mapState: MobilityMapState?): Boolean {
        return (mapState?.findTrafficItem()?.isEnabled == true) && (quickSelectionItemsSize ?: 0) > 0
    }
}
