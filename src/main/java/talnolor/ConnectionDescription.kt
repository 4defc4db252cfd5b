/*
 * Derives, once in the constructor, the texts shown and spoken for a connection: separate texts
 * for duration, changes, CO2, short duration, distance, ascent and descent, plus a visible
 * description joined with commas and a spoken summary joined with semicolons. Which texts exist
 * depends on the sections. Walk-only connections get a distance but no change count, and only a
 * single footwalk section gets ascent and descent. An optional text is null when it doesn't apply,
 * and null entries are left out of both joins.
 */
package talnolor

import android.content.Context
import android.content.res.Resources
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils

class ConnectionDescription(appContext: Context, connection: Connection) {
    val context: Context = appContext
    val description: String
    val summary: String

    val connection: Connection
    val durationText: String
    val emissionsText: String?
    val changesText: String?
    val shortDurationText: String?
    val distanceText: String?
    val ascentText: String?
    val descentText: String?

    val resources: Resources
        get() = context.resources

    init {
        this.connection = connection
        // Stays true only if every section is a FootwalkSection; with zero sections the loop
        // doesn't run, and the connection also counts as walk-only.
        var onlyPedes = true
        for (i in 0 until connection.sectionCount) {
            if (connection.getSection(i) !is FootwalkSection) {
                onlyPedes = false
                break
            }
        }
        durationText = StringUtils.formatDurationPdb(
            context,
            connection.duration,
            StringUtils.DurationFormatType.CON_OVERVIEW
        )

        val co2Value = connection.co2Info.value
        // CO2 is shown only for a non-negative value and only when the config flag and the check
        // for an HCI version below 1.36 differ, as in ConnectionView.showEcoInformation.
        val co2ToDisplay =
            if (co2Value >= 0 && (
                    MainConfig.getInstance()
                        .getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true) xor (AppUtils.getHciVersionCode() < 1.36)
                    )
            ) co2Value else null

        // Values below 0.1 use a separate string, so 0.05 takes haf_connection_eco_small while 0.1
        // and above take haf_connection_eco.
        emissionsText = co2ToDisplay?.let { co2 ->
            if (co2 >= 0.1) {
                resources.getString(R.string.haf_connection_eco, co2)
            } else {
                resources.getString(R.string.haf_connection_eco_small, co2)
            }
        }

        // These two stay null for walk-only connections and then drop out of the description and
        // the summary.
        var changesTextDescr: String? = null
        var changesShortText: String? = null
        if (onlyPedes) {
            changesText = null
        } else {
            val changes = connection.changeCount
            changesText = resources.getString(R.string.haf_changes_short, changes.toString())
            changesShortText = resources.getQuantityString(R.plurals.haf_changes, changes, changes)
            changesTextDescr = resources.getQuantityString(
                R.plurals.haf_plural_changes_description,
                changes,
                changes
            )
        }

        // A negative shortDuration means no value, and the text stays null.
        shortDurationText = connection.shortDuration.takeIf { it >= 0 }?.run {
            StringUtils.formatDurationMinutes(context, this, StringUtils.DurationFormatType.SHORT)
        }

        val formattedDistance = StringUtils.getFormattedDistance(context, connection.distance)
        distanceText = if (onlyPedes) formattedDistance else null
        // Ascent is read from platformCount and descent from routeIndex, each shown only when
        // non-negative; any other connection shape gets neither.
        if (connection.sectionCount == 1 && connection.getSection(0) is FootwalkSection) {
            val footwalk = connection.getSection(0) as FootwalkSection
            ascentText = footwalk.platformCount.takeIf { it >= 0 }?.run {
                StringUtils.getFormattedAltitude(context, this)
            }
            descentText = footwalk.routeIndex.takeIf { it >= 0 }?.run {
                StringUtils.getFormattedAltitude(context, this)
            }
        } else {
            ascentText = null
            descentText = null
        }

        // For a trip with two changes and a non-walk section, this yields the duration, the
        // changes text and, if shown, the CO2 text, since distance is null there.
        description = listOfNotNull(
            durationText,
            changesShortText,
            distanceText,
            emissionsText
        ).joinToString(", ")

        val distanceSpeaking = distanceText?.run {
            resources.getString(R.string.haf_descr_conn_trip_distance, this)
        }

        val ascentSpeaking = ascentText?.run {
            resources.getString(R.string.haf_descr_conn_trip_ascent, this)
        }

        val descentSpeaking = descentText?.run {
            resources.getString(R.string.haf_descr_conn_trip_descent, this)
        }

        val shortDurationSpeaking = shortDurationText?.run {
            resources.getString(R.string.haf_descr_conn_trip_avail_time, this)
        }

        val emissionSpeaking = emissionsText?.run {
            resources.getString(R.string.haf_descr_conn_trip_emissions, this)
        }

            // This local durationText shadows the property and reads duration as hours times 100
            // plus minutes. So 135 becomes 1 hour and 35 minutes, 45 gives minutes only, and 200
            // gives 2 hours and 0 minutes.
            val dur = connection.duration
            val durationText = buildString {
                val hours = dur / 100
                if (hours > 0) {
                    val d = resources.getQuantityString(R.plurals.haf_plural_hours, hours, hours)
                    append(d)
                    append(' ')
                }
                val minutes = dur % 100
                val d = resources.getQuantityString(R.plurals.haf_plural_minutes, minutes, minutes)
                append(d)
            }
            val durationSpeaking = resources.getString(
            R.string.haf_descr_conn_trip_duration,
            durationText
        )

        // The duration part is always present, so the summary is never empty; the rest follow in
        // this order when not null.
        summary = listOfNotNull(
            durationSpeaking,
            changesTextDescr,
            distanceSpeaking,
            ascentSpeaking,
            descentSpeaking,
            shortDurationSpeaking,
            emissionSpeaking
        ).joinToString("; ")
    }

}
