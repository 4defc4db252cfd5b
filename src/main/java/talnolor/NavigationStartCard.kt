/*
 * Builds the header line of the card shown before a navigation starts. A day offset from
 * NavigationUtils picks one of four templates. The template is filled with either the first
 * section's departure time or a relative date, and the result is wrapped in one outer template.
 * The card reports fixed section slots instead of a real section.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import de.talnolor.spf.R
import de.talnolor.utils.CalendarUtils
import de.talnolor.utils.StringUtils

internal class NavigationStartCard(
        context: Context,
    connection: Connection,
    navigationProgress: LiveData<NavigationProgress>
) : ConnectionSectionItem(
    context,
    connection,
    0,
    navigationProgress
) {

    /**
     * Both index and position are fixed at -1, so this card never reports a real section slot of
     * the connection.
     */
    private val sectionIndex = -1

    private val sectionPosition = -1

    private val departureStopName: String = connection.departureStop.location.name

    override fun getSectionIndex() = sectionIndex

    override fun getSectionPosition() = sectionPosition

    /**
     * The current time is read on each call, so the text changes as the start comes closer.
     */
    override fun getHeaderText(navigationProgress: NavigationProgress): String {
        val now = TalnolorDateTime()
        // The result is used as a day offset: 0 picks the departure time, 1 the tomorrow template,
        // 2 to 7 the same-week template and any other value the other-day template.
        val start = NavigationUtils.getNavigationStart(connection, 0, now)

        val item = when (start) {
            0 -> {
                // Fills the today template with the first section's calendar time as formatted by
                // getNiceTime.
                val time = context.getString(
                        R.string.haf_navigate_card_start_head_time,
                        StringUtils.getNiceTime(
                                context,
                                CalendarUtils.getSectionCalendar(
                                        connection,
                                        connection.getSection(0),
                                        true
                                )
                        )
                )
                time
            }
            1    -> {
                // The calendar is needed here only by the nice-date case for offsets above 7.
                val departureTime = CalendarUtils.getSectionCalendar(
                        connection,
                        connection.getSection(0),
                        true
                )
                // The offset is fetched again with the same time. When it equals start, which is 1
                // here, the relative text becomes the tomorrow countdown.
                val relativeDate =
                        NavigationUtils.getNavigationStart(connection, 0, now).let { relative ->
                            when {
                                relative == 0                   -> {
                                    // The minutes from now until the stop time of section 0, or -1
                                    // when there is no section 0.
                                    val minutes = connection.getSection(0)?.run {
                                        CalendarUtils.getTimeDiff(
                                                ChecksumUtils.getStopTime(departureStop, true), now.hourMinute
                                        )
                                    } ?: -1
                                    // Durations of 60 minutes or more use the short format: 90
                                    // minutes is short and 45 is normal.
                                    StringUtils.formatDurationMinutes(
                                            context,
                                            minutes,
                                            if (minutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
                                    )
                                }

                                relative == 1                   -> context.getString(R.string.haf_navigation_countdown_tomorrow)

                                //use weekday for the next week
                                relative <= 7                   -> context.getString(
                                        R.string.haf_navigation_countdown_in_days,
                                        relative
                                )

                                //use nicedate for the rest of the future
                                else -> StringUtils.getNiceDate(context, departureTime)
                            }
                        }
                // The tomorrow template wraps the relative text.
                context.getString(R.string.haf_navigate_card_start_head_tomorrow, relativeDate)
            }
            in 2..7 -> {
                // Same inner logic as the tomorrow branch. With an offset of 4, the relative text
                // is the in-days string filled with 4.
                val departureTime = CalendarUtils.getSectionCalendar(
                        connection,
                        connection.getSection(0),
                        true
                )
                val relativeDate =
                        NavigationUtils.getNavigationStart(connection, 0, now).let { relative ->
                            when {
                                relative == 0                   -> {
                                    val minutes = connection.getSection(0)?.run {
                                        CalendarUtils.getTimeDiff(
                                                ChecksumUtils.getStopTime(departureStop, true), now.hourMinute
                                        )
                                    } ?: -1
                                    StringUtils.formatDurationMinutes(
                                            context,
                                            minutes,
                                            if (minutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
                                    )
                                }

                                relative == 1                   -> context.getString(R.string.haf_navigation_countdown_tomorrow)

                                //use weekday for the next week
                                relative <= 7                   -> context.getString(
                                        R.string.haf_navigation_countdown_in_days,
                                        relative
                                )

                                //use nicedate for the rest of the future
                                else -> StringUtils.getNiceDate(context, departureTime)
                            }
                        }
                // The same-week template wraps that in-days text.
                context.getString(R.string.haf_navigate_card_start_head_same_week, relativeDate)
            }
            else -> {
                // Reached for offsets below 0 or above 7. Above 7 the relative text is the nice
                // date of the first section's departure; a negative offset lands in the in-days
                // case with that negative number.
                val departureTime = CalendarUtils.getSectionCalendar(
                        connection,
                        connection.getSection(0),
                        true
                )
                val relativeDate =
                        NavigationUtils.getNavigationStart(connection, 0, now).let { relative ->
                            when {
                                relative == 0                   -> {
                                    val minutes = connection.getSection(0)?.run {
                                        CalendarUtils.getTimeDiff(
                                                ChecksumUtils.getStopTime(departureStop, true), now.hourMinute
                                        )
                                    } ?: -1
                                    StringUtils.formatDurationMinutes(
                                            context,
                                            minutes,
                                            if (minutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
                                    )
                                }

                                relative == 1                   -> context.getString(R.string.haf_navigation_countdown_tomorrow)

                                //use weekday for the next week
                                relative <= 7                   -> context.getString(
                                        R.string.haf_navigation_countdown_in_days,
                                        relative
                                )

                                //use nicedate for the rest of the future
                                else -> StringUtils.getNiceDate(context, departureTime)
                            }
                        }
                // The other-day template wraps the relative text.
                context.getString(R.string.haf_navigate_card_start_head_on_other_day, relativeDate)
            }
        }
        // Every branch result is wrapped in one outer template, so each header shares the same
        // framing.
        return context.getString(R.string.haf_navigate_card_start_head_wrapper, item)
    }

}
