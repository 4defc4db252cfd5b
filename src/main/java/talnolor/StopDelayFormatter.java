/*
 * Builds styled text for a stop's time and delay, reading departure or arrival values depending on
 * one flag. A canceled stop gets a colored cancellation label instead of a delay, and its
 * scheduled time is colored and struck through. Both methods share the context and the single
 * realtime formatter created in the constructor.
 */
package talnolor;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import de.talnolor.data.Stop;
import de.talnolor.spf.R;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public class StopDelayFormatter implements IconProvider {

    public final Context context;
    public final RealtimeFormatter delayFormatter;

    public StopDelayFormatter(Context context) {
        this.context = context;
        delayFormatter = new RealtimeFormatter(context);
    }

    public Spannable buildDelayText(Stop stop, boolean isDeparture, boolean isCanceled, boolean showRealtimeRibbon) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A canceled stop skips every time lookup and shows only the colored cancellation string.
        if (isCanceled) {
            String cancelStr = context.getString(R.string.haf_kids_connection_cancelled);
            sb.append(TalnolorTextUtils.color(cancelStr, context, R.color.haf_connection_cancel));
        } else {
            // The scheduled time, realtime time, approximate-delay flag and delay color all come
            // from the same side, so the formatter gets a consistent set.
            int time = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
            int rtTime = isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
            boolean useApproxDelay = isDeparture ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
            int delayColor = isDeparture ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();
            CharSequence delayStr = delayFormatter.getFormattedKidsDelay(time, rtTime,
                    useApproxDelay, showRealtimeRibbon, delayColor);
            sb.append(delayStr);
        }
        return sb;
    }

    public Spannable buildStopTime(Stop stop, boolean isDeparture, boolean isCanceled) {
        int time = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
        // Only the scheduled time is formatted here, never the realtime one.
        SpannableString stopTimeStr = new SpannableString(StringUtils.getStopTime(context, time, true));

        if (isCanceled) {
            TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(stopTimeStr, context, R.color.haf_connection_cancel));
        }

        return stopTimeStr;
    }

}
