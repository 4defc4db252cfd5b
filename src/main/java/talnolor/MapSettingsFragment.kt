/*
 * Builds a map settings screen from a snapshot of the view model's product filter. A list adapter
 * shows the filter entries, and a hint is visible only when the adapter reports zoomRestricted. A
 * checkbox toggles train number visibility by writing a copy of the filter to
 * mutableProductFilter, so each change replaces the whole value. A button shows the current train
 * position mode and passes clicks to a ViewClickListener. Controls whose option is missing, off or
 * disabled are hidden instead of wired.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils
import talnolor.ProductFilter.TrainNumberVisibility

class MapSettingsFragment internal constructor(val mapViewModel: MapViewModel, private val mapConfiguration: MapConfiguration?, private val params: MapSettings) : TalnolorScreen() {
    /**
     * Set in onCreateView to the train position mode button, or null when the layout has none.
     */
    var trainPosModeButton: ComplexButton? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.haf_screen_combined_mobilitymap_settings, container, false) as ViewGroup
        val list = v.findViewById<CustomListView>(R.id.list_mobilitymap_settings)
        // The filter is read once, when the view is built. A null value hides both the checkbox
        // and the button below.
        val liveMap = mapViewModel.productFilter.value
        val adapter = ProductFilterList(
                requireContext(),
                mapConfiguration,
                liveMap,
                params,
                mapViewModel)
        list.adapter = adapter

        val hintText = v.findViewById<TextView>(R.id.text_mobilitymap_settings_hint)
        ViewUtils.setVisible(hintText, adapter.zoomRestricted)

        // Listen to checked changes of trainNumberCheckbox
        val listener = TrainNumberCheckListener()

        // find, define and maybe initialize checkboxes
        val trainNumberCheckbox = v.findViewById<CheckBox>(R.id.check_livemap_trainnumbers)
        if (trainNumberCheckbox != null) {
            // With a null filter the comparison is false, so the box starts unchecked.
            trainNumberCheckbox.isChecked = liveMap?.showTrainNumber == TrainNumberVisibility.Activated
            val showTrainNumberOption = liveMap?.liveMap?.showTrainNumberOption
            // The box is hidden if the filter or its option flag is missing, the filter is
            // disabled, the option is false, or visibility is NotAvailable. Only otherwise is the
            // listener attached.
            if (liveMap == null || showTrainNumberOption == null
                    || !liveMap.enabled || !showTrainNumberOption
                    || liveMap.showTrainNumber == TrainNumberVisibility.NotAvailable) {
                trainNumberCheckbox.visibility = View.GONE
            } else {
                trainNumberCheckbox.setOnCheckedChangeListener(listener)
            }
        }
        val button = v.findViewById<ComplexButton>(R.id.button_livemap_trainposmode)
        trainPosModeButton = button
        if (button != null) {
            // At least two modes are needed to offer a choice; with exactly one mode the button is
            // hidden.
            if (liveMap == null || !liveMap.enabled || liveMap.getZugPosModes().size < 2) {
                button.visibility = View.GONE
            } else {
                val value = mapViewModel.productFilter.value
                // If the re-read filter is null, the summary is set to null instead of a label.
                button.setSummaryText(value?.let { getTrainPosModeLabel(it.zugPosMode) })
                button.setOnClickListener(ViewClickListener(this, 6))
            }
        }
        return v
    }

    /**
     * Maps each listed ZugPosMode to its string resource. Any other value throws
     * NoWhenBranchMatchedException.
     */
    fun getTrainPosModeLabel(mode: TalnolorDataTypes.ZugPosMode): String {
        return when (mode) {
            TalnolorDataTypes.ZugPosMode.REPORT_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_report_only)
            TalnolorDataTypes.ZugPosMode.CALC -> resources.getString(R.string.haf_livemap_trainposmode_calc)
            TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report_start)
            TalnolorDataTypes.ZugPosMode.CALC_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_report)
            TalnolorDataTypes.ZugPosMode.CALC_ONLY -> resources.getString(R.string.haf_livemap_trainposmode_calc_only)
            TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT -> resources.getString(R.string.haf_livemap_trainposmode_calc_for_report)
            TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS -> resources.getString(R.string.haf_livemap_trainposmode_report_only_with_stops)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun showsDialogOnTablets(): Boolean {
        return true
    }

    /**
     * This runs at construction, so the title and the default menu actions are set before any
     * lifecycle callback.
     */
    init {
        defaultMenuActions = true
        setTitle(R.string.haf_action_settings)
    }

    /**
     * As an inner class it reaches the fragment's mapViewModel directly.
     */
    inner class TrainNumberCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (buttonView.id == R.id.check_livemap_trainnumbers) {
                val checked: TrainNumberVisibility = if (buttonView.isChecked) {
                    TrainNumberVisibility.Activated
                } else {
                    TrainNumberVisibility.Deactivated
                }
                // The write is skipped when the state already matches, which avoids a redundant
                // update. If the filter is null, the check passes and the assignment stores null
                // again.
                if (checked != mapViewModel.mutableProductFilter.value?.showTrainNumber) {
                    val value = mapViewModel.mutableProductFilter.value
                    mapViewModel.mutableProductFilter.value = value?.copy(showTrainNumber = checked)
                }
            }
        }
    }
}
