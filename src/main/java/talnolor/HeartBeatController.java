package talnolor;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the time of the last heartbeat per key in shared preferences.
 */
public class HeartBeatController {
    /**
     * Only the day and zone are formatted, so the time of day is ignored when comparing.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd/MM/yyyy z");
    public static HeartBeatController instance;

    public final SharedPreferences prefs;

    public HeartBeatController(Context context) {
        prefs = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
        context.getSharedPreferences("FirebaseAppHeartBeatStorage", Context.MODE_PRIVATE);
    }

    /**
     * Stores the given time for the key and returns whether it falls on another
     * day than the previously stored one.
     */
    public synchronized boolean recordHeartBeat(String userAgent, long millis) {
        // Only set the stored heartbeat info for the date if the heartbeat was for a different date.
        if (prefs.contains(userAgent)) {
            long millis1 = prefs.getLong(userAgent, -1L);
            Date theirDate = new Date(millis1);
            Date ourDate = new Date(millis);
            // On the same day the earlier stored time is kept, not overwritten. For example, 10:00
            // stays stored when 23:00 arrives.
            if (dateFormat.format(theirDate).equals(dateFormat.format(ourDate))) {
                return false;
            }
            // Any other day counts as new, whether earlier or later.
            prefs.edit().putLong(userAgent, millis).apply();
            return true;
        }

        prefs.edit().putLong(userAgent, millis).apply();
        return true;
    }
}
