package talnolor;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.utils.DateTimeUtils;

/**
 * Determine how long the splash should be displayed and sleep for the remaining time.
 */
public class SplashDelayTask extends BaseTask {

    public final long startTimeMillis = DateTimeUtils.getCurrentTimeMillis();

    public SplashDelayTask(TaskScheduler scheduler) {
        super(StartupTaskType.HIGH, null);
    }

    @Override
    public void run() {
        // Remaining splash time is the configured minimum minus the time since construction. For
        // example, a 2000 ms minimum with 500 ms elapsed leaves 1500 ms. A negative result means
        // no wait.
        long minTime = TalnolorAppConfig.config.properties.getLong("SHOW_SPLASH_MIN_MILLISEC", 0L) -
                (DateTimeUtils.getCurrentTimeMillis() - startTimeMillis);

        // No delay when the app was started to pick a stop
        Activity activity = getActivity();
        if (TalnolorAppConfig.config.getBoolean("SHOW_SPLASH", false) && activity != null) {
            Intent startIntent = activity.getIntent();
            if (startIntent != null && "de.talnolor.android.ACTION_GET_STOP".equals(startIntent.getAction())) {
                minTime = 0;
            }
        }

        if (minTime > 0) {
            try {
                int steps = 10;
                // Sleeps in ten equal slices, and integer division drops the remainder: 1505 ms
                // sleeps 10 × 150 ms.
                long stepTime = minTime / (long) steps;
                for (int i = 0; i < steps; i++) {
                    Thread.sleep(stepTime);
                }
            } catch (Exception ex) {
                // ignored
            }
        }

        // Passes no dependent tasks and only marks this task as done.
        submit();
    }
}
