package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/** A push subscription for a searched connection, set from its details, shows in the push center. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSubscriptionJobTest {

    @Test
    public void subscribedConnectionIsListedInPushCenter() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity);
        String push = activity.getString(de.talnolor.android.R.string.haf_quickaction_push);
        // the details' push action
        find(details.requireView(), Button.class, push).performClick();

        // the abo edit screen on the connection; saving sends the subscription to the stub
        PushIntervalFragment edit = ConnectionSearchJobTest.await(activity, PushIntervalFragment.class);
        View save = edit.requireView().findViewById(de.talnolor.spf.R.id.push_interval_save);
        assertTrue(save.isEnabled());
        save.performClick();
        // stored once the stub created it (the store is read off the main thread, as the app does)
        assertTrue(StartRunner.waitFor(activity, () ->
                CompletableFuture.supplyAsync(() -> PushAboStore.getInstance().hasAbos()).join(), 10000));

        // the push center's subscriptions tab lists it
        StartRunner.showStack(activity, "push");
        TabLayout tabs = find(ConnectionSearchJobTest.await(activity, PushCenterMainScreen.class).requireView(), TabLayout.class);
        tabs.getTabAt(1).select();
        PushSubscriptionsFragment subscriptions = ConnectionSearchJobTest.await(activity, PushSubscriptionsFragment.class);
        assertTrue(StartRunner.waitFor(activity, () -> {
            String rows = ConnectionSearchJobTest.rows(subscriptions.subscriptionList);
            return rows.contains("Talnolor Hauptbahnhof") && rows.contains("Marktplatz");
        }, 10000));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, null);
    }

    /** The first view of the type (with the text, if given) in the tree. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((android.widget.TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
