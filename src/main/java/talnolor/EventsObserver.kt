package talnolor

import androidx.lifecycle.Observer
import de.talnolor.android.events.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.StringUtils

// kind 0 observes a plain event, any other kind the chosen date
class EventsObserver(val fragment: EventOverviewScreen, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when(kind){
            0 -> {
                val model: MapViewModel = fragment.mapViewModel
                model.reset()
                model.refresh()
            }
            else -> {
                // A null value leaves the button unchanged, while a non-null value that is not a
                // TalnolorDateTime throws ClassCastException here.
                value as TalnolorDateTime?
                value?.let {
                    fragment.dateButton?.apply{
                        // The label and the spoken description show the same formatted date.
                        text = StringUtils.getNiceDate(context, value)
                        contentDescription = fragment.requireContext().getString(R.string.haf_descr_events_date,
                             StringUtils.getNiceDate(context, value))
                    }
                }
            }
        }
    }
}
