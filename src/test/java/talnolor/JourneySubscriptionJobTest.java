package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * A departure's journey, subscribable as the HCI stub marks it, is subscribed from its details
 * (stretch on the boarding screen, then the abo editor) and shows in the push center.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneySubscriptionJobTest {

    @Test
    public void journeyFromDetailsIsSubscribedAndListedInPushCenter() {
        HostActivity activity = StartRunner.start("departure");
        DeparturesJobTest.departuresOfMarktplatz(activity).getChildAt(0).performClick();
        JourneyDetailsScreen details = ConnectionSearchJobTest.await(activity, JourneyDetailsScreen.class);
        RecyclerView stops = details.requireView().findViewById(de.talnolor.android.R.id.rv_journey_details);
        assertTrue(StartRunner.waitFor(activity, () -> JourneyDetailsJobTest.shown(stops).contains("Marktplatz"), 10000));
        // its stops as listed (time, name), first and last
        String[] shown = JourneyDetailsJobTest.shown(stops).split("\n\\d\\d:\\d\\d\n");
        String first = shown[1], last = shown[shown.length - 1].trim();
        // the journey's push action, shown as the journey is subscribable
        View push = details.requireView().findViewById(de.talnolor.spf.R.id.text_journey_set_push);
        assertTrue(push.getVisibility() == View.VISIBLE);
        push.performClick();

        // the boarding screen offers the whole journey, first to last stop
        AboBoardingFragment boarding = ConnectionSearchJobTest.await(activity, AboBoardingFragment.class);
        String stretch = StartRunner.texts(boarding.requireView());
        assertTrue(stretch, stretch.contains(first + "\n" + last + "\n"));
        boarding.requireView().findViewById(de.talnolor.spf.R.id.abo_button).performClick();

        // the abo editor; saving sends the subscription to the stub and stores it
        PushIntervalFragment edit = ConnectionSearchJobTest.await(activity, PushIntervalFragment.class);
        ConnectionSubscriptionJobTest.saveAndAwaitStored(activity, edit);

        // the push center's subscriptions tab lists it
        PushSubscriptionsFragment subscriptions = ConnectionSubscriptionJobTest.subscriptionsTab(activity);
        assertTrue(StartRunner.waitFor(activity, () ->
                ConnectionSearchJobTest.rows(subscriptions.subscriptionList).contains(first + " - " + last), 10000));
    }
}
