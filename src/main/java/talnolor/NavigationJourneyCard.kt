/*
 * Builds the texts for a navigation card about one journey section: the stops remaining or in all,
 * the ride time left or overall, and the platform text. Journey lookups go through getJourney,
 * which throws when the section at the index is not a journey. The fields call it during
 * construction, so building a card for another kind of section fails. The header switches to
 * remaining figures once navigation has started and is on this section.
 */
package talnolor

import de.talnolor.data.Journey

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import de.talnolor.data.Product
import de.talnolor.spf.R
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.StyledLineResourceProvider

class NavigationJourneyCard(
    context: Context,
    connection: Connection,
    sectionIndex: Int,
    navigationProgress: LiveData<NavigationProgress>
) : ConnectionSectionItem(context, connection, sectionIndex, navigationProgress) {

    private val journey: Journey = getJourney()
    private val product: Product = getJourney()
    val destination = getJourney().destination
    val icon = lineResourceProvider.drawable

    override fun getHeaderText(progress: NavigationProgress): String {
        // True only when navigation has started and is on this section; otherwise the overall
        // figures are shown.
        val currentSectionJourney = progress.started && progress.currentSection == sectionIndexArg
        val stopsRemaining: Int
        var plural: Int

        if (currentSectionJourney) {
            // Stops still ahead, e.g. 8 stops with current stop 3 gives 4.
            stopsRemaining = getJourney().stopCount - 1 - progress.currentStop
            plural = R.plurals.haf_navigate_card_ride_x_stops_remaining
        } else {
            // Stops after the first, e.g. 8 stops give 7.
            stopsRemaining = getJourney().stopCount - 1
            plural = R.plurals.haf_navigate_card_ride_x_stops_overall
        }

        val now = TalnolorDateTime()
        val section = this.section
        // Stays -1 when there is no section.
        var durationMinutes = -1
        if (section != null) {
            durationMinutes = if (currentSectionJourney) {
                // Minutes from now until arrival at the section's last stop.
                CalendarUtils.getTimeDiff(
                    section.arrivalStop.arrivalTime,
                    now.hourMinute
                )
            } else {
                // A duration of -1 is treated as 0.
                CalendarUtils.getTimeInMinutes(if (section.duration == -1) 0 else section.duration)
            }
        }

        // Durations of 60 minutes or more use the short format.
        val durationString = StringUtils.formatDurationMinutes(
            context, durationMinutes, if ((durationMinutes >= 60)) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
        )

        // The count both picks the plural form and fills the first placeholder; the formatted
        // duration fills the second.
        return context.resources.getQuantityString(plural, stopsRemaining, stopsRemaining, context.getString(
            R.string.haf_navigate_card_head_duration_format, durationString))
    }

    override fun getLineResourceProvider(): StyledLineResourceProvider {
        return lineResourceProvider
    }

    fun getJourney(): JourneyConSection {
        return section as? JourneyConSection ?: throw IllegalArgumentException("section " + sectionIndexArg + " is not a journey")
    }

    fun formatPlatform(forDeparture: Boolean): CharSequence {
        var platform = if (forDeparture) {
            StringUtils.formatPlatform(context, departureStop.departurePlatform, R.string.haf_descr_platform)
        } else {
            StringUtils.formatPlatform(context, arrivalStop.arrivalPlatform, R.string.haf_descr_platform)
        }

        // Only non-empty platform text gets the leading comma, so an empty result stays empty.
        if (!TextUtils.isEmpty(platform)) {
            platform = ", $platform"
        }
        return platform
    }
}
