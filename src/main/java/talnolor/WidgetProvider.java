/*
 * Base class for app widgets that show request results. update first shows a progress state. It
 * then sets taps on the content to open the host activity with the serialized request, and taps on
 * the header to broadcast a refresh. Finally it calls the subclass's populateViews and publishes
 * the finished views. Subclasses supply the layout, content, cache clearing and type code.
 * nextUpdateTime is reset by each update call and can be lowered by populateViews through
 * getRefreshTime.
 */
package talnolor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RemoteViews;

import de.talnolor.android.R;

import java.util.Calendar;

public abstract class WidgetProvider<RP extends AbstractRequestParams> {
    public final Context context;
    public final int appWidgetId;
    public final RP requestData;
    public final AppWidgetManager appWidgetManager;

    public long nextUpdateTime;
    public boolean started;


    public WidgetProvider(Context context, int appWidgetId, RP requestData) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.requestData = requestData;
        started = false;
        appWidgetManager = AppWidgetManager.getInstance(context);
    }

    public abstract int getLayoutId();

    public abstract void populateViews(RemoteViews rv);

    public abstract void clearCache();

    public abstract int getWidgetType();

    /**
     * Always returns true; failures inside populateViews do not change the result.
     */
    public boolean update(long updateTime) {
        this.nextUpdateTime = updateTime;
        RemoteViews rv = new RemoteViews(context.getPackageName(), getLayoutId());

        rv.setViewVisibility(R.id.widget_top_update, ImageView.INVISIBLE);
        rv.setViewVisibility(R.id.widget_top_refresh, ImageView.GONE);
        rv.setViewVisibility(R.id.widget_top_progress, ImageView.VISIBLE);
        // This first push shows only the progress indicator while populateViews, which may run a
        // search, is working.
        appWidgetManager.updateAppWidget(this.appWidgetId, rv);
        Intent contentIntent = new Intent("android.intent.action.MAIN");
        contentIntent.setClass(this.context, HostActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("de.talnolor.android.source", this.getWidgetType());
        extras.putString("de.talnolor.android.requestdata", this.requestData.serialize());
        extras.putBoolean("de.talnolor.android.time", true);
        extras.putBoolean("de.talnolor.android.search", true);
        contentIntent.putExtras(extras);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Using the widget id as request code gives each widget its own pending intent, and
        // FLAG_CANCEL_CURRENT replaces an older one so the current extras are used.
        PendingIntent implocation = PendingIntent.getActivity(this.context, this.appWidgetId, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.widget_member_layout, implocation);
        Intent refreshIntent = new Intent("widget.online");
        refreshIntent.setClass(this.context, WalkWidgetProvider.class);
        refreshIntent.putExtra("appWidgetId", this.appWidgetId);
        PendingIntent refreshPending = PendingIntent.getBroadcast(this.context, this.appWidgetId, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.widget_top_layout, refreshPending);
        this.populateViews(rv);
        rv.setViewVisibility(R.id.widget_top_progress, ImageView.GONE);
        rv.setViewVisibility(R.id.widget_top_update, ImageView.VISIBLE);
        rv.setViewVisibility(R.id.widget_top_refresh, ImageView.VISIBLE);
        rv.setViewVisibility(R.id.widget_top_location, ImageView.VISIBLE);
        // This second push replaces the progress state with the filled content and the update,
        // refresh and location views.
        this.appWidgetManager.updateAppWidget(this.appWidgetId, rv);
        return true;
    }


    /**
     * Returns the epoch millis one minute after the current entry's planned hhmm time today, or
     * tomorrow if that moment has passed. For a departure at 1430, checked at 14:50 this gives
     * 14:31 tomorrow; checked at 14:20 it gives 14:31 today.
     */
    public long getRefreshTime(Object o) {
        int tNow;
        int cId;
        // Anything that is not a ConnectionList is cast to DepartureList.
        if (o instanceof ConnectionList) {
            ConnectionList cl = (ConnectionList) o;
            cId = ChecksumUtils.findCurrentConnection(cl, new TalnolorDateTime());
            Connection conn = cl.getConnection(cId);
            tNow = conn.getDeparture().getDepartureTime();
        } else {
            DepartureList dl = (DepartureList) o;
            cId = ChecksumUtils.findCurrentDeparture(dl, new TalnolorDateTime());
            DepartureEntry depRel = dl.get(cId);
            tNow = depRel.getStop().getDepartureTime();
        }

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, tNow / 100);
        cal.set(Calendar.MINUTE, tNow % 100);
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTimeInMillis() < System.currentTimeMillis()) {
            cal.add(Calendar.DATE, 1);
        }
        return cal.getTimeInMillis();
    }
}
