/*
 * Builds a styled text that lists the departure times of a journey section and of each journey in
 * its frequency. The departure picked as current is shown in bold, the times are preceded by a
 * headline naming that journey, and platform text can follow them. collectJourneyPairs gathers
 * journey/stop pairs in order, findSelectedIndex picks the first pair at or after now, and
 * buildText formats each time through the shared RealtimeFormatter, with a divider string between
 * times.
 */
package talnolor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;

import androidx.annotation.Nullable;

import de.talnolor.data.Journey;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.spf.R;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FrequencyDepartureFormatter implements TextBuilder {

    public Context context;
    public RealtimeFormatter formatter;

    public FrequencyDepartureFormatter(Context context) {
        this.context = context;
        formatter = new RealtimeFormatter(context);
    }

    public CharSequence buildText(JourneySection journeySection, boolean showPlatforms) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (journeySection != null) {
            List<Pair<Journey, Stop>> relevantDepartures = collectJourneyPairs(journeySection);
            // The index depends on the pair order from collectJourneyPairs: the section's own
            // departure first, then the frequency journeys.
            int defaultIndex = findSelectedIndex(relevantDepartures, journeySection.getDate().getUtcOffset());

            // Build the departures-string
            SpannableStringBuilder sbTimes = new SpannableStringBuilder();
            for (int i = 0; i < relevantDepartures.size(); i++) {
                if (sbTimes.length() > 0) {
                    sbTimes.append(context.getString(R.string.haf_frequency_alternative_divider));
                }
                Stop departureStop = relevantDepartures.get(i).second;
                int departureTime = departureStop.getDepartureTime();
                int rtDepartureTime = departureStop.getRtDepartureTime();
                boolean approxDelay = departureStop.hasDepartureApproxDelay();
                boolean canceled = departureStop.isDepartureCanceled();
                // The countdown reference is set from the section's UTC offset before each
                // formatting call, so every time in the list uses the same reference.
                formatter.setCountdownReferenceDays(journeySection.getDate().getUtcOffset());
                Spannable time = formatter.getFormattedTime(departureTime, rtDepartureTime, approxDelay, canceled,
                        departureStop.getDepartureDelayColor());
                // the selected departure is shown in bold
                if (i == defaultIndex) {
                    time.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                sbTimes.append(time);
            }
            // The headline and platform are added only when the formatted times produced text;
            // otherwise the result stays empty.
            if (sbTimes.length() > 0) {
                // add headline
                sb.append(context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_1, relevantDepartures.get(defaultIndex).first.getName()));

                // add actual departure-times
                sb.append(sbTimes);

                // add Platform info
                if (showPlatforms) {
                    // The platform comes from the selected departure, not the first one, so it
                    // matches the bold time and the headline.
                    Platform platform = relevantDepartures.get(defaultIndex).second.getDeparturePlatform();
                    Spanned platformText = buildPlatformText(platform);
                    if (platformText != null) {
                        sb.append('\n');
                        sb.append(platformText);
                    }
                }
            }

        }

        return sb;
    }

    /**
     * Returns an empty list for a null section. Otherwise the first pair is the section itself
     * with its departure stop, followed by the first stop of each frequency journey. Journeys
     * without stops are skipped, so list positions need not match frequency positions.
     */
    public final List<Pair<Journey, Stop>> collectJourneyPairs(JourneySection journeySection) {
        List<Pair<Journey, Stop>> journeyPairs = new ArrayList<>();

        if (journeySection != null) {
            // The cast needs the section object to also be a Journey; otherwise it throws a
            // ClassCastException.
            journeyPairs.add(new Pair<>((Journey) journeySection, journeySection.getDepartureStop()));

            Frequency frequency = journeySection.getFrequency();
            if (frequency != null && frequency.getJourneys() != null) {
                // Add the first stop of each journey of the frequency
                List<Journey> journeys = frequency.getJourneys();
                for (int i = 0; i < journeys.size(); i++) {
                    Journey journey = journeys.get(i);
                    AllStops allStops = journey.getAllStops();
                    if (allStops != null && allStops.getStopCount() != 0) {
                        Stop nextDepartureStop = allStops.getStop(0);
                        journeyPairs.add(new Pair<>(journey, nextDepartureStop));
                    }
                }
            }
        }

        return journeyPairs;
    }

    @Nullable
    public final Spanned buildPlatformText(Platform platform) {
        // A null result makes buildText skip both the newline and the platform line.
        if (platform == null) {
            return null;
        }
        String strPlatformShortLong = StringUtils.getLongIdForPlatform(platform, context);
        // Without a long platform id, only the platform's own text is parsed as HTML; otherwise
        // both are placed into the formatted resource string.
        if (strPlatformShortLong == null) {
            return Html.fromHtml(platform.getText());
        } else {
            return Html.fromHtml(context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_3, strPlatformShortLong, platform.getText()));
        }

    }

    /**
     * Select default index from list of departures
     */
    public final int findSelectedIndex(List<Pair<Journey, Stop>> relevantDepartures, int timeZoneOffset) {
        // Falls back to 0 when the list is empty or every departure is already past. Example:
        // departures at 10:00, 10:15 and 10:30 with now at 10:10 give index 1.
        int defaultIndex = 0;

        for (int i = 0; i < relevantDepartures.size(); i++) {
            Stop departureStop;
            departureStop = relevantDepartures.get(i).second;
            TalnolorDateTime departureDate = new TalnolorDateTime(timeZoneOffset, TimeUtils.getStopTime(departureStop, true));
            if (departureDate.isAtOrAfterNow()) {
                defaultIndex = i;
                break;
            }
        }
        return defaultIndex;
    }

}
