package de.talnolor.app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import talnolor.HostActivity;

/**
 * Debug info: logging switched on in its logs tab, a location search of the planner is listed
 * there, and its details show the HCI request and the stub's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugInfoJobTest {

    @Test
    public void loggedHciRequestIsListedWithItsDetails() {
        HostActivity activity = StartRunner.start("connection");
        LogDetailsActivity log = logOfLocationSearch(activity);
        View root = log.getWindow().getDecorView();
        // the request page: method and URL; the response page: the stops the stub matched
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains("\"Marktplatz\""), 10000));
        String texts = StartRunner.texts(root);
        assertTrue(texts, texts.contains("POST\n") && texts.contains("http://127.0.0.1:8089/bin/mgate.exe?"));
        assertTrue(texts, texts.contains("hciMethod=LOC_MATCH"));
        // the request page's view made anew, as a pager does when it detaches and attaches a page
        androidx.fragment.app.Fragment page = log.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof talnolor.LogDetailsRequestFragment).findFirst().get();
        log.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        log.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(StartRunner.texts(page.requireView()).contains("http://127.0.0.1:8089/bin/mgate.exe?"));
    }

    /** Logging on, a location search, then the details of its log as the debug screen opens them. */
    public static LogDetailsActivity logOfLocationSearch(HostActivity activity) {
        DebugInfoActivity debug = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        CompoundButton logging = debug.findViewById(de.talnolor.spf.R.id.check_logs);
        logging.performClick();
        assertTrue(logging.isChecked());

        activity.findViewById(de.talnolor.spf.R.id.input_start).performClick();
        StartRunner.waitFor(activity, () -> activity.findViewById(de.talnolor.android.R.id.input_location_search) != null, 5000);
        EditText input = activity.findViewById(de.talnolor.android.R.id.input_location_search);
        RecyclerView suggestions = activity.findViewById(de.talnolor.android.R.id.list_location_search_suggestions);
        input.setText("markt");
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(suggestions).contains("Marktplatz"), 10000));

        // the debug screen opened again lists today's logs with their times
        DebugInfoActivity again = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        RecyclerView logs = again.findViewById(de.talnolor.spf.R.id.list_logs);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(logs).matches("(?s).*\\d\\d:\\d\\d:\\d\\d\\.\\d\\d\\d.*"), 10000));
        String[] rows = StartRunner.texts(logs).split("\n");
        logs.findViewHolderForAdapterPosition(rows.length - 1).itemView.performClick();

        Intent details = shadowOf(again).getNextStartedActivity();
        assertEquals(LogDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(LogDetailsActivity.class, details).setup().get();
    }
}
