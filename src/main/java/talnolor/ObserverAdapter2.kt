/*
 * Reacts to a changed value in one of several screen-specific ways chosen by kind. first and
 * second are cast to the view, fragment or option group that the chosen case expects. A kind with
 * no case does nothing, and a wrong type in first, second or data throws ClassCastException.
 */
package talnolor

import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.maps.events.CameraEvent
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible

/**
 * Observer shared by several screens; [kind] selects the screen specific reaction
 * to a changed value, [first] and [second] are the captured objects of that reaction.
 */
class ObserverAdapter2(val first: Any?, val second: Any?, val kind: Int) : ValueChangedListener<Any?> {

    override fun onChanged(data: Any?) {
        when (kind) {
            // Prints the config name and the camera center, zoom, bearing, tilt and comma-joined
            // bounds, or "null" when bounds is absent.
            3 -> {
                val textView = first as TextView
                val configName = second as String
                val cameraEvent = data as CameraEvent
                textView.text = "ConfigName= " + configName + "\nCenter= " + cameraEvent.center +
                        "\nZoom= " + cameraEvent.zoom + "\tBearing= " + cameraEvent.bearing +
                        "\tTilt= " + cameraEvent.tilt + "\nBounds= " + cameraEvent.bounds?.joinToString()
            }
            // Formats the changed value as a distance, but only when a text view was given.
            5 -> {
                val textView = first as TextView?
                val fragment = second as Fragment
                if (textView != null) {
                    // A null data value fails this cast, because Int is non-nullable.
                    textView.text = StringUtils.getFormattedDistance(fragment.requireContext(), data as Int)
                }
            }
            6 -> {
                val previous = first as Button
                val barDownloadsInProgress = second as ProgressBar
                val downloadsInProgress = data as Boolean?
                val inProgress = downloadsInProgress == true
                previous.setVisible(!inProgress)
                barDownloadsInProgress.setVisible(inProgress)
            }
            // A null Text is passed on as null, and setTextAndVisibility decides what the footer
            // shows.
            7 -> {
                val footer = first as TextView
                val fragment = second as Fragment
                val text = data as Text?
                val sequence: CharSequence? = if (text == null) null else text.get(fragment.requireContext())
                footer.setTextAndVisibility(sequence)
            }
            8 -> {
                val header = first as ViewGroup
                val group = second as OptionUiGroup
                val connectionRefresher = data as ConnectionRefresher?
                if (connectionRefresher != null) {
                    header.setVisible(group.isVisible(connectionRefresher))
                }
            }
            // Shows the changed time as the button summary, or clears the summary when the time is
            // null.
            9 -> {
                val fragment = first as PushIntervalFragment
                val button = second as ComplexButton
                val dateTime = data as TalnolorDateTime?
                if (dateTime != null) {
                    button.setSummaryText(StringUtils.getNiceTime(fragment.requireContext(), dateTime))
                } else {
                    button.setSummaryText(null)
                }
            }
        }
    }
}
