/*
 * Fills a home-screen widget with upcoming connections between the request's start and target.
 * populateViews stamps the request time and wanted count, then loadConnections reuses results
 * cached in numbered files. When the last online time is too old, or the cache has too few usable
 * rows, it deletes those files and searches again. fillConnectionList then adds one row per
 * connection that has not yet departed, up to lineCount rows, built from section icons, platform,
 * realtime notes, delay and times. searchState, replaced by every requestConnections call,
 * supplies the error text when nothing can be shown.
 */
package talnolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Platform;
import de.talnolor.spf.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.WidgetUtils;

import java.util.Calendar;
import java.util.Locale;

public class WidgetConnectionProvider extends WidgetProvider<RequestParams> {
    /**
     * Replaced on each requestConnections call and read afterwards for the result, success and
     * error.
     */
    public SearchState searchState;

    public int lineCount;

    public WidgetConnectionProvider(Context context, int appWidgetId, RequestParams requestData) {
        super(context, appWidgetId, requestData);
        // Rows that fit are the widget height divided by the minimum row height, minus one, and
        // never fewer than 2: 400 px / 80 px - 1 gives 4.
        lineCount = Math.max(2, WidgetUtils.getAppWidgetHeightInPixel(context, appWidgetId)
                / context.getResources().getDimensionPixelSize(R.dimen.haf_widget_connection_line_min_height)
                - 1);
    }

    @Override
    public void clearCache() {
        // Deletes widget.connection.<id>_0.json, _1 and onward, stopping at the first index whose
        // file deleteFile cannot remove.
        int i = 0;
        while (context.deleteFile(getFileName(i))) {
            i++;
        }
    }

    @Override
    public void populateViews(RemoteViews rv) {
        TalnolorDateTime now = new TalnolorDateTime();
        requestData.setRequestTime(now, false);
        // Asks for two connections more than the visible rows, so rows skipped as already departed
        // can still be filled.
        requestData.connectionCount = lineCount + 2;

        try {
            ConnectionList cl = loadConnections(now, rv);

            rv.setTextViewText(de.talnolor.android.R.id.widget_top_location, requestData.start.getName() + '\n'
                    + requestData.target.getName());

            // With no connections, the formatted error from the last search is shown if there is
            // one; otherwise the generic no-connection text.
            if (cl == null || cl.getConnectionCount() <= 0) {
                CharSequence s = null;
                if (searchState != null && searchState.error != null) {
                    s = ErrorMessageFormatter.formatErrorForOutput(context, searchState.error);
                } else {
                    s = context.getString(R.string.haf_no_connection);
                }
                rv.setTextViewText(de.talnolor.android.R.id.widget_default_text, s);
            } else {
                // Existing rows are removed before fillConnectionList appends fresh ones.
                rv.removeAllViews(de.talnolor.android.R.id.widget_member_layout);
                fillConnectionList(rv, cl);
            }

            if (cl != null) {
                // nextUpdateTime was set by update before this call, so this only moves the
                // refresh earlier, to one minute after the current connection departs.
                nextUpdateTime = Math.min(nextUpdateTime, getRefreshTime(cl));
            }
        } catch (Exception e) {
            Log.w("WIDGET LOG", e);
            e.printStackTrace();

        }
    }

    public final String getFileName(int i) {
        // Widget 17, index 2 gives widget.connection.17_2.json; index 0 holds the first page and
        // higher indices hold the pages requestConnections adds.
        return new StringBuilder("widget.connection.")
                .append(appWidgetId)
                .append("_")
                .append(i)
                .append(".json")
                .toString();
    }

    public final ConnectionList loadConnections(TalnolorDateTime now, RemoteViews rv) {
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        // Last online time plus five minutes, truncated to the whole minute: 10:02:30 becomes
        // 10:07:00. A reload is forced once the clock reaches that instant, and right away if no
        // time was stored.
        long tStart = (prefs.getLong("lastonline", 0L) + 300000L) / 60000L * 60000L;
        boolean forceReload = !(System.currentTimeMillis() < tStart);
        boolean updated = false;

        int version = -1;
        ConnectionList cl = null;
        if (!forceReload) {
            cl = requestConnections(BaseRequestService.Mode.LOAD);

            // An index of 0 is double-checked: the first connection counts only if its UTC offset
            // is later than now's, or equal with a departure not before the current hour and
            // minute. Otherwise the index becomes -1.
            if (cl != null && (version = ChecksumUtils.findCurrentConnection(cl, now)) == 0) {
                int currentOffset = now.getUtcOffset();
                int currentTime = now.getHourMinute();
                int firstOffset = cl.getConnection(0).getDate().getUtcOffset();
                if (firstOffset > currentOffset
                        || (firstOffset == currentOffset && cl.getConnection(0).getDeparture().getDepartureTime() >= currentTime)) {
                    version = 0;
                } else {
                    version = -1;
                }
            }

            // Also reload when fewer than lineCount connections remain from the current one: index
            // 3, lineCount 4 and 6 cached connections give 7 > 6.
            if (version == -1 || cl == null || version + lineCount > cl.getConnectionCount())
                forceReload = true;
        }

        if (forceReload) {
            // Old cache files are removed before the STORE search writes new ones.
            int i = 0;
            while (context.deleteFile(getFileName(i))) {
                i++;
            }

            cl = requestConnections(BaseRequestService.Mode.STORE);

            if (cl != null) {
                // started, the tracking event and the update label are set only when the fresh
                // search returned a list.
                started = true;
                Webbug.trackEvent("connection-request");

                updated = true;
            }
        }
        if (updated) {
            rv.setTextViewText(de.talnolor.android.R.id.widget_top_update, StringUtils.getNiceTime(context, now));
        }

        return cl;
    }

    /**
     * Runs a search with its cache bound to file 0 in the given mode, then pages into files 1, 2
     * and onward until the list holds lineCount + 2 connections, a page fails, or a page adds
     * nothing.
     */
    public final ConnectionList requestConnections(BaseRequestService.Mode mode) {
        SearchConfig checksum = SearchConfig.of(context);
        ConnectionSearch search = new ConnectionSearch(checksum, requestData);

        searchState = new SearchState();
        search.setListener(searchState);
        ConnectionList cl;
        search.setCache(mode, getFileName(0));
        search.start();

        // A failed search has its runner cancelled; a null result then makes this method return
        // null.
        if (!searchState.isSuccessful()) {
            search.runner.cancel();
        }

        cl = searchState.result;
        if (cl == null) {
            return null;
        }

        int count = 0;
        while (cl.getConnectionCount() < lineCount + 2) {
            int p = cl.getConnectionCount();
            count++;

            search.setCache(mode, getFileName(count));
            ConnectionList current = search.connections;
            if (current != null) {
                // fetch further connections in the background
                search.scrollLater();
            }

            // Stopping when the count did not grow past p keeps the loop from repeating forever
            // when paging yields nothing.
            if (!searchState.isSuccessful() || cl.getConnectionCount() <= p)
                break;
        }

        return cl;
    }

    /**
     * Walks connections in order, skipping departed ones, and adds at most lineCount rows; jID
     * advances on every connection while lv counts only the rows shown.
     */
    public final void fillConnectionList(RemoteViews rv, ConnectionList cl) {

        int journeyCount = cl.getConnectionCount();
        int max = Math.min(journeyCount, lineCount);

        TalnolorDateTime now = new TalnolorDateTime();
        // Minutes since midnight, e.g. 14:35 gives 875.
        int tNow = now.getField(Calendar.HOUR_OF_DAY) * 60 + now.getField(Calendar.MINUTE);
        int currentOffset = now.getUtcOffset();
        int jID = -1;
        int offset;
        int tPlan;
        int delay;
        for (int lv = 0; lv < max && jID < journeyCount - 1; ) {
            Connection conn = cl.getConnection(++jID);

            offset = conn.getDate().getUtcOffset();
            tPlan = conn.getDeparture().getDepartureTime();
            delay = conn.getDeparture().getRtDepartureTime();

            // Delay in minutes, clamped at zero; a negative realtime value means none, and the
            // delay is then 0.
            delay = delay >= 0 ? Math.max(0, ByteArrayTools.calculateDelay(ChecksumUtils.timeDifference(delay, tPlan))) : 0;
            // Planned times are hhmm: 1430 becomes 14*60+30 = 870, and a delay of 5 makes it 875.
            tPlan = (tPlan / 100) * 60 + tPlan % 100;
            tPlan += delay;

            // Connections with an earlier UTC offset, or the same offset and an effective
            // departure before now, are skipped and do not count towards lv.
            if (offset < currentOffset || (tPlan < tNow && offset == currentOffset)) {
                continue;
            }

            lv++;
            String pn = context.getPackageName();
            RemoteViews entrc = new RemoteViews(pn, de.talnolor.android.R.layout.haf_widget_entry_conn);
            try {
                boolean first = true;
                boolean firstJourney = true;
                for (int ls = 0; ls < conn.getSectionCount(); ls++) {
                    ConnectionSection part = conn.getSection(ls);
                    // An FootwalkSection directly after a shown non-journey section is skipped,
                    // so a run of them produces a single icon.
                    if (!first && part instanceof FootwalkSection) {
                        continue;
                    }
                    // first starts true, so the opening section is always shown whatever its type.
                    first = part instanceof JourneyConSection;
                    RemoteViews entry = new RemoteViews(context.getPackageName(), de.talnolor.android.R.layout.haf_widget_entry_conn_elem);

                    entry.setImageViewResource(de.talnolor.android.R.id.widget_line_haf_icon, new ProductResourceProvider(context, conn.getSection(ls)).getDrawableResourceId());

                    if (part instanceof JourneyConSection) {
                        // Only the first JourneyConSection gets its name and departure platform.
                        if (firstJourney) {
                            entry.setTextViewText(de.talnolor.android.R.id.widget_train_name,
                                    ((JourneyConSection) part).getName());
                            Platform platform = part.getDepartureStop().getDeparturePlatform();
                            if (platform != null && !TextUtils.isEmpty(platform.getText())) {
                                // The platform text goes on the row view, not on the section
                                // element.
                                entrc.setTextViewText(de.talnolor.android.R.id.widget_gleis, StringUtils.formatPlatformLong(this.context, platform, R.string.haf_platform_format));
                            }
                            firstJourney = false;
                        }
                    } else {
                        entry.setTextViewText(de.talnolor.android.R.id.widget_train_name, "");
                    }

                    entrc.addView(de.talnolor.android.R.id.widget_conn_list, entry);
                }

                TalnolorDataTypes.ProblemState s = conn.getProblemState();
                String problem = null;
                int icon = de.talnolor.android.R.drawable.haf_ic_rt_info;
                // Priority: cancelled with an alternative, then any alternative, then cancelled,
                // then too late; any other state hides the realtime icon.
                if (s == TalnolorDataTypes.ProblemState.CANCEL
                        && conn.getAlternatives() == TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                    problem = this.context.getResources().getString(R.string.haf_has_rtinfo);
                    icon = R.drawable.haf_ic_rt_cancel;
                } else if (conn.getAlternatives() == TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE) {
                    problem = this.context.getResources().getString(R.string.haf_rt_hasalt);
                    icon = R.drawable.haf_ic_rt_cancel;
                } else if (s == TalnolorDataTypes.ProblemState.CANCEL) {
                    problem = this.context.getResources().getString(R.string.haf_rt_cancel);
                    icon = R.drawable.haf_ic_rt_cancel;
                } else if (s == TalnolorDataTypes.ProblemState.TOOLATE) {
                    problem = this.context.getResources().getString(R.string.haf_rt_delay);
                    icon = R.drawable.haf_ic_rt_warn;
                }
                if (problem != null) {
                    entrc.setTextViewText(de.talnolor.android.R.id.widget_rt_text, problem);
                    entrc.setImageViewResource(de.talnolor.android.R.id.widget_rt_icon, icon);
                    entrc.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.VISIBLE);
                } else {
                    entrc.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.GONE);
                }

                // The delay badge uses the first journey section's departure. MIN_VALUE marks no
                // realtime data and leaves the badge empty, as does a start equal to the section
                // count.
                int start = ChecksumUtils.firstJourneySection(conn);
                delay = Integer.MIN_VALUE;
                if (start < conn.getSectionCount()) {
                    int rtTime = conn.getSection(start).getDepartureStop().getRtDepartureTime();
                    if (rtTime >= 0) {
                        delay = ByteArrayTools.calculateDelay(ChecksumUtils.timeDifference(rtTime, conn.getSection(start).getDepartureStop().getDepartureTime()));
                    }
                }
                if (delay != Integer.MIN_VALUE) {
                    // Non-negative delays get a leading plus, e.g. +3; negative ones already carry
                    // their minus sign.
                    if (delay >= 0) {
                        entrc.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "+" + delay);
                    } else {
                        entrc.setTextViewText(de.talnolor.android.R.id.widget_start_delay, delay + "");
                    }
                    entrc.setTextColor(de.talnolor.android.R.id.widget_start_delay,
                            new RealtimeFormatter(this.context).getDelayColor(conn.getSection(start).getDepartureStop().getDepartureDelayColor(), delay, "connection"));
                } else {
                    entrc.setTextViewText(de.talnolor.android.R.id.widget_start_delay, "");
                }

                // With journey times enabled, the shown times come from the first and last journey
                // sections; otherwise from the very first and last sections.
                int displayStart = TalnolorAppConfig.INSTANCE.showJourneyTimes() ? start : 0;
                tPlan = conn.getSection(displayStart).getDepartureStop().getDepartureTime();
                entrc.setTextViewText(de.talnolor.android.R.id.widget_start_time,
                        String.format(Locale.getDefault(), "%02d:%02d", tPlan / 100 % 24, tPlan % 100));
                start = ChecksumUtils.lastJourneySection(conn);
                int displayEnd = TalnolorAppConfig.INSTANCE.showJourneyTimes() ?
                        start : conn.getSectionCount() - 1;
                tPlan = conn.getSection(displayEnd).getArrivalStop().getArrivalTime();
                entrc.setTextViewText(de.talnolor.android.R.id.widget_end_time,
                        String.format(Locale.getDefault(), "%02d:%02d", tPlan / 100 % 24, tPlan % 100));

            } catch (Exception e) {
                // A failure while building the row is printed, and the partly filled row is still
                // added below.
                e.printStackTrace();
            }
            rv.addView(de.talnolor.android.R.id.widget_member_layout, entrc);
        }
    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_widget_connection;
    }

    @Override
    public int getWidgetType() {
        // This code is passed to the host activity as the widget source in update.
        return 2;
    }
}
