/*
 * Updates each given widget from its stored request settings. It then saves the time of the next
 * refresh and, if any provider reports started, the current time. Finally it reschedules the
 * widget alarm. An error in one widget is logged and does not stop the others.
 */
package talnolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class WidgetUpdateTask implements Runnable {
	public final Context context;
	public final int[] widgetIds;

	public WidgetUpdateTask(Context context, int[] widgetIds) {
		this.context = context;
		this.widgetIds = widgetIds;
	}

	/**
	 * A negative id gives null. Otherwise the settings stored under the id's decimal string choose
	 * the provider, and settings of any other type give null.
	 */
	public static WidgetProvider createWidget(Context context, int widgetId) {
		if (widgetId < 0) {
			return null;
		}

		KeyValueStore kvs = PreferencesStorage.openPlainStorage("widgetdata");
		AbstractRequestParams rs = AbstractRequestParams.parse(((UserSettings) kvs).get(String.valueOf(widgetId)));

		WidgetProvider provider = null;
		if (rs instanceof RequestParams) {
			provider = new WidgetConnectionProvider(context, widgetId, (RequestParams) rs);
		} else if (rs instanceof StationTableParams) {
			provider = new StationTableWidget(context, widgetId, (StationTableParams) rs);
		}
		return provider;
	}

	/**
	 * Cuts the time down to the full minute; if that lies in the past, one minute is added.
	 */
	public static long roundToMinute(long t) {
		// Example: 125,000 ms truncates to 120,000; if that is before now, it becomes 180,000.
		t = (t / 60000) * 60000;
		if (t < System.currentTimeMillis()) {
			t += 60000;
		}
		return t;
	}

	@Override
	public void run() {
		try {
			// Starts from five minutes ahead, aligned to a whole minute.
			long nextUpdate = roundToMinute(System.currentTimeMillis() +  5 * 60 * 1000);

			boolean online = false;
			Date d = new Date(nextUpdate);
			d.toString();
			for (int widgetId : widgetIds) {
				try {
				WidgetProvider provider = createWidget(context, widgetId);

				if (provider != null) {
					provider.update(nextUpdate);
					// Each provider receives the time left by the previous one and replaces it, so
					// the last provider to update without error decides the saved value.
					nextUpdate = provider.nextUpdateTime;
					if (provider.started) {
						online = true;
					}
				}
				} catch (Exception e) {
					Log.e("WIDGET LOG", "fehler beim widget-update fuer widget " + widgetId, e);
				}
			}

			SharedPreferences.Editor editor = context.getSharedPreferences("prefer",
					Context.MODE_PRIVATE).edit();
			nextUpdate = roundToMinute(nextUpdate);
			d = new Date(nextUpdate);
			d.toString();
			editor.putLong("nextsearch", nextUpdate);
			if (online) {
				editor.putLong("lastonline", System.currentTimeMillis());
			}
			editor.apply();
		}
		catch (Exception e) {
			Log.e("WIDGET LOG", "genereller fehler beim widget-update");
		}
		finally {
			// Runs even after an error, so the alarm is rescheduled every time.
			WidgetAlarmHelper.scheduleAlarm(context);
		}
	}

}
