package talnolor;

import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * The overview of a search for now offers its interval for push: the editor opens on the request's
 * stops, saving subscribes it at the HCI stub, and the push center lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class IntervalSubscriptionJobTest {

    @Test
    public void intervalOfASearchForNowIsSubscribedAndListedInPushCenter() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionSearchJobTest.search(activity);
        ConnectionOverviewFragment overview = ConnectionSearchJobTest.await(activity, ConnectionOverviewFragment.class);
        overview.requireView().findViewById(de.talnolor.spf.R.id.button_push_interval_setup).performClick();

        PushIntervalFragment edit = ConnectionSearchJobTest.await(activity, PushIntervalFragment.class);
        String shown = StartRunner.texts(edit.requireView());
        assertTrue(shown, shown.contains("Talnolor Hauptbahnhof") && shown.contains("Marktplatz"));
        ConnectionSubscriptionJobTest.saveAndAwaitStored(activity, edit);

        // the push center's subscriptions tab lists it
        PushSubscriptionsFragment subscriptions = ConnectionSubscriptionJobTest.subscriptionsTab(activity);
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(subscriptions.subscriptionList)
                .contains("Talnolor Hauptbahnhof - Marktplatz"), 10000));
    }
}
