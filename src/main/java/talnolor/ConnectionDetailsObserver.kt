/*
 * Fills in a taxi booking screen's connection details whenever the observed booking state changes.
 * When the state has no connection, only the departure text is set, from the start location of the
 * request parameters. Otherwise the stops, duration and distance come from the tariff's start
 * section if it has one, or from the whole connection. The observer then stores the section and
 * connection on the fragment, redraws the map, and sets a requested time if the form has none yet.
 */
package talnolor

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch

/**
 * Updates the connection texts, the map and the requested time when the observed value changes.
 */
class ConnectionDetailsObserver(
    @JvmField val binding: TaxiBookingFragment,
    @JvmField val departureView: TextView?,
    @JvmField val arrivalView: TextView?,
    @JvmField val rootView: View
) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        // A value of another type makes this cast throw ClassCastException.
        val state = value as ExternalLink
        val connection = state.connection
        if (connection == null) {
            val params = binding.taxiViewModel.conReqParams.value as ConnectionRequestParams
            departureView?.text = params.startLocation?.name
            return
        }
        val tariff = state.tariffDefinition
        // A negative index such as -1 becomes null, so every value below falls back to the whole
        // connection.
        val sectionIndex = tariff?.startSectionIndex?.takeIf { it >= 0 }
        val section: ConnectionSection? = sectionIndex?.let { connection.getSection(it) }

        departureView?.text = (section?.departureStop ?: connection.departureStop)?.location?.name
        arrivalView?.text = (section?.arrivalStop ?: connection.arrivalStop)?.location?.name
        ViewUtils.setText(
            rootView.findViewById<TextView>(R.id.text_connection_duration),
            StringUtils.formatDurationPdb(
                binding.requireContext(),
                section?.duration ?: connection.duration
            )
        )
        ViewUtils.setText(
            rootView.findViewById<TextView>(R.id.text_connection_distance),
            StringUtils.getFormattedDistance(binding.requireContext(), section?.distance ?: connection.distance)
        )
        binding.trackingState = section
        binding.bookingState = connection

        // The connection is removed at once, but the section or connection is only added back when
        // the launched coroutine runs.
        binding.mapViewModel?.let {
            it.removeFromMap(connection)
            binding.lifecycleScope.launch {
                val mapViewModel = it
                mapViewModel.addToMapAsync(section ?: connection).await()
            }
        }
        val limitTime = TalnolorDateTime().apply {
            // 5 * 12 moves the limit 60 months ahead.
            addMonths(5 * 12)
        }
        val departureTime =
            (section?.departureStop ?: connection.departureStop).departureTime
        val referenceTime = connection.date.withTime(departureTime)
        // An existing request is never replaced, and without a form nothing is set.
        val request = binding.form?.request
        if (request == null) {
            val holder = binding.form ?: return
            // Takes the earlier of the two times, so a departure tomorrow yields its own time
            // and later departures are capped at the five-year limit.
            val point =
                    if (referenceTime.isBefore(limitTime)) referenceTime else limitTime
            holder.request=point
        }
    }
}
