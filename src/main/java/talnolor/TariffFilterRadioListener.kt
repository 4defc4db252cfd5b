/*
 * Tells the owner's filter listener which option of a tariff filter was chosen. The option is the
 * position of the checked id in radioButtonIds, or -1 if the id is not in that list.
 */
package talnolor

import android.widget.RadioGroup

import de.talnolor.tariff.filters.config.TariffFilter

class TariffFilterRadioListener(
    private val owner: TariffFilterClickHandler,
    private val filter: TariffFilter
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        owner.filterListener.onTariffFilterSelected(
            filter,
            TariffFilterClickHandler.radioButtonIds.indexOfFirst { it == checkedId }
        )
    }
}
