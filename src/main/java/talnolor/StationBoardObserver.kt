/*
 * Handles two kinds of change for the station board screen. Kind 0 takes a new
 * StationTableViewModel, stores it on the screen, tracks the screen, fills the date, title and
 * text bindings, and starts a search if no subset exists yet. Any other kind shows the value as a
 * toast. Kind 0 creates a kind 1 instance to receive offline hints.
 */
package talnolor

import de.talnolor.tracking.Webbug
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent

class StationBoardObserver(val owner : StationTableResultScreen, val kind : Int) : ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {
        // The kind fixes the value type: a StationTableViewModel for 0, a String otherwise; any
        // other type throws ClassCastException.
        when(kind) {
            0 -> {
                owner.stationTableResult = (value as StationTableViewModel)
                val requestParams = value.requestParams
                Webbug.trackScreen(
                    owner.requireActivity(),
                    "stationboard-overview",
                    Webbug.Param(
                        "type",
                        if (requestParams.isDeparture) "departures" else "arrivals"
                    )
                )
                owner.connectionDateText?.let {
                    // A request without a date falls back to TalnolorDateTime().
                    val date: TalnolorDateTime =
                        requestParams.date ?: TalnolorDateTime()
                    // The same date is rendered twice, as visible text and in the description
                    // format for accessibility.
                    it.text = StringUtils.getNiceDate(
                        owner.contextHolder.value.context, date, false,
                        DateFormatType.NORMAL
                    )
                    it.contentDescription = StringUtils.getNiceDate(
                        owner.contextHolder.value.context, date, false,
                        DateFormatType.DESCRIPTION
                    )
                }
                owner.setTitle(value.title)
                value.statusLiveData.observe(owner.viewLifecycleOwner, ModuleChangeObserver(owner, 6))
                value.subsetLiveData.observe(owner.viewLifecycleOwner, SubsetObserver(owner, 8))
                owner.offlineText?.let {
                    BindingUtils.bindText(it, owner.viewLifecycleOwner, value.subtitleLiveData)
                    // The subtitle view is gone whenever the subtitle is null.
                    BindingUtils.bindVisibleOrGoneOnNull(it, owner.viewLifecycleOwner, value.subtitleLiveData)
                }
                owner.emptyView?.let {
                    BindingUtils.bindText(it, owner.viewLifecycleOwner, value.errorMessageLiveData)
                    BindingUtils.bindVisibleOrGoneOnNull(it, owner.viewLifecycleOwner, value.errorMessageLiveData)
                }
                value.offlineHintLiveData.observeEvent(
                    owner.viewLifecycleOwner,
                    observer = StationBoardObserver(owner, 1)::onChanged
                )
                owner.adapter?.statusLiveData = value.statusLiveData
                // Only searches when the subset has no value yet, so a view model that already
                // holds results is not searched again.
                if (value.subsetLiveData.value == null) {
                    value.startSearch(value.searchMode)
                }
            }
            else -> {
                UiUtils.showToast(owner.context, (value as String))
            }
        }
    }
}
