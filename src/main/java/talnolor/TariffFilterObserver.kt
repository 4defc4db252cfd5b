/*
 * Reacts to LiveData updates for a tariff list screen in one of two modes. In mode 0 it stores the
 * new filter state and rebuilds the filter rows from the configuration when the loaded tariffs
 * carry filter values. It then sets the filter header visibility and asks the screen to refresh
 * its list. In the other mode it fills the variant spinner. Both modes cast the incoming value, so
 * a value of another type throws.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import java.util.Locale

class TariffFilterObserver(
        val fragment : TariffListScreen,
        /**
         * 0 for a changed tariff filter state, any other value for changed spinner entries
         */
        val kind : Int) : Observer<Any?> {

    override fun onChanged(value : Any?) {
        when (kind) {
            0 -> {
                val filterInfo = value as TariffFilterInfo
                fragment.filterState = filterInfo
                val tariffs = fragment.tariffScreenViewModel.tariffs.value
                if (tariffs != null) {
                    // One handler is shared by every selection and switch view built below, so
                    // they all read the same filter state.
                    val tariffFilterClickHandler = TariffFilterClickHandler(
                            tariffs.tariffGroups, filterInfo.config, filterInfo.tariffFilterState, fragment)
                    var visible = false
                    // Throws if the container is null, even when no rows end up being rebuilt.
                    val container = fragment.filtersContainer!!
                    // Rows are rebuilt only when the first definition of the first group has
                    // filter values. Otherwise the old views stay in place and the header is
                    // hidden, because visible stays false.
                    if (tariffs.tariffGroups.isNotEmpty() && tariffs.tariffGroups[0].tariffDefinitions.isNotEmpty()
                            && tariffs.tariffGroups[0].tariffDefinitions[0].filterValues.isNotEmpty()) {
                        container.removeAllViews()
                        val inflater = LayoutInflater.from(container.context)
                        for (row in filterInfo.config.rows) {
                            // Empty rows are skipped so that no blank row layout is added and they
                            // cannot make the header visible.
                            if (row.isEmpty()) {
                                continue
                            }
                            // Inflated with attachToRoot false so the layout params come from the
                            // container; the row is added explicitly once all its filters are in
                            // it.
                            val rowLayout = inflater.inflate(
                                    R.layout.haf_tariff_filter_row, container, false) as ViewGroup
                            for (filter in row) {
                                when (filter.appearance) {
                                    TariffFilter.Appearance.SELECTION -> {
                                        val selectionView: View = inflater.inflate(R.layout.haf_tariff_filter_selection, rowLayout, false)
                                        rowLayout.addView(selectionView)

                                        val label = selectionView.findViewById<TextView>(de.talnolor.spf.R.id.text_tariff_filter_label)
                                        label.text = TariffFilterTexts.getFilterLabel(label.context, filter)

                                        val values: Array<CharSequence> = TariffFilterTexts.getFilterValues(inflater.context, filter)
                                        val value : TextView = selectionView.findViewById<TextView>(de.talnolor.spf.R.id.text_tariff_filter_value)
                                        // Shows the option at the currently selected index. The
                                        // click listener receives this text view and the same
                                        // values array.
                                        value.text = values[tariffFilterClickHandler.tariffFilterState.selectedIndex(filter)]

                                        selectionView.setOnClickListener(TariffFilterClickListener(tariffFilterClickHandler, filter, value, values))
                                    }
                                    TariffFilter.Appearance.SWITCH -> {
                                        val switchView: RadioGroup = inflater.inflate(R.layout.haf_tariff_filter_switch, rowLayout, false) as RadioGroup
                                        rowLayout.addView(switchView)

                                        // A switch needs exactly one option per radio button id.
                                        // Any other count throws, which also skips the header
                                        // update and list refresh below.
                                        if (filter.options.size != TariffFilterClickHandler.BUTTON_IDS.size) {
                                            throw InvalidFilterException("filter " + filter.name + " has an invalid number of options for appearance SWITCH")
                                        }

                                        val values = TariffFilterTexts.getFilterValues(inflater.context, filter)
                                        var i = 0
                                        while (i < TariffFilterClickHandler.BUTTON_IDS.size) {
                                            val radioButton = switchView.findViewById<RadioButton>(TariffFilterClickHandler.BUTTON_IDS[i])
                                            radioButton.text = values[i]
                                            // The resource name is lowercased with Locale.ROOT so
                                            // it does not vary with device language. For example,
                                            // a filter named Zone with option A looks up
                                            // haf_tariff_filter_option_desc_zone_a.
                                            radioButton.contentDescription = TalnolorTextUtils.getResourceStringByName(radioButton.context,
                                                    String.format(Locale.ROOT, "haf_tariff_filter_option_desc_%s_%s", filter.name, filter.options[i]).lowercase(Locale.ROOT), -1)
                                            i++
                                        }

                                        // The check is made before the listener is attached, so
                                        // this initial selection does not reach the radio
                                        // listener.
                                        switchView.check(TariffFilterClickHandler.BUTTON_IDS[tariffFilterClickHandler.tariffFilterState.selectedIndex(filter)])
                                        switchView.setOnCheckedChangeListener(TariffFilterRadioListener(tariffFilterClickHandler, filter))
                                    }
                                    else -> {
                                    }
                                }
                            }
                            container.addView(rowLayout)
                            // Set only after a non-empty row was added, so the header shows only
                            // when at least one row exists.
                            visible = true
                        }
                    }
                    // Skipped while tariffs are not loaded, but the list refresh below runs in
                    // either case.
                    ViewUtils.setVisible(fragment.filterHeader, visible)
                }
                fragment.updateTariffList()
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val entries = value as List<TariffVariant>?
                // Only shown when an entry without key exists; that entry is preselected
                if (entries != null && entries.any { it.tariffContext == null }) {
                    val index = entries.indexOfFirst { it.tariffContext == null }
                    val adapter = ArrayAdapter(fragment.requireContext(),
                            android.R.layout.simple_spinner_dropdown_item, entries)
                    // If the spinner is null, the safe calls skip both the adapter and the
                    // selection.
                    fragment.variantSpinner?.adapter = adapter
                    fragment.variantSpinner?.setSelection(index)
                }
            }
        }
    }
}
