package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * A push subscription for a searched connection, set from its details, shows in the push center;
 * there it is changed in its editor (a flag and a weekday, as the stub then holds them) and deleted,
 * each through the HCI stub. Only the editor of a stored subscription offers its delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSubscriptionJobTest {

    @Test
    public void subscribedConnectionIsListedChangedAndDeletedInPushCenter() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity);
        String push = activity.getString(de.talnolor.android.R.string.haf_quickaction_push);
        // the details' push action offers the push menu; its individual settings open the abo editor
        StartRunner.find(details.requireView(), Button.class, push).performClick();
        menuEntry(activity, activity.getString(de.talnolor.spf.R.string.haf_pushdialog_individual_alert_settings));

        // the abo edit screen on the connection: a flag ticked, saving sends the subscription to the stub
        PushIntervalFragment edit = ConnectionSearchJobTest.await(activity, PushIntervalFragment.class);
        View save = edit.requireView().findViewById(de.talnolor.spf.R.id.push_interval_save);
        // a new subscription has nothing to delete
        assertNotEquals(View.VISIBLE, edit.requireView().findViewById(de.talnolor.spf.R.id.push_interval_delete).getVisibility());
        StartRunner.find(edit.requireView(), CheckBox.class, "Departure delays").performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        // stored once the stub created it (the store is read off the main thread, as the app does)
        assertTrue(StartRunner.waitFor(activity, () ->
                CompletableFuture.supplyAsync(() -> PushAboStore.getInstance().hasAbos()).join(), 10000));
        // the request's progress dialog closes on success
        assertTrue(StartRunner.waitFor(activity, () -> !edit.progressDialog.isShowing(), 10000));
        String id = storedIds();

        // the push center's subscriptions tab lists it
        PushSubscriptionsFragment subscriptions = subscriptionsTab(activity);
        assertTrue(StartRunner.waitFor(activity, () -> {
            String rows = ConnectionSearchJobTest.rows(subscriptions.subscriptionList);
            return rows.contains("Talnolor Hauptbahnhof") && rows.contains("Marktplatz");
        }, 10000));

        // change: a long press shows the row's actions; edit opens the editor on it, another flag and
        // (on the repeat screen) Saturday ticked, saving updates it at the stub (an id the stub does
        // not hold fails there) and closes the editor
        rowAction(activity, subscriptions.subscriptionList, 1).performClick();
        PushIntervalFragment change = ConnectionSearchJobTest.await(activity, PushIntervalFragment.class);
        assertNotSame(edit, change);
        assertEquals(View.VISIBLE, change.requireView().findViewById(de.talnolor.spf.R.id.push_interval_delete).getVisibility());
        StartRunner.find(change.requireView(), CheckBox.class, "Arrival delays").performClick();
        change.requireView().findViewById(de.talnolor.spf.R.id.push_interval_repeat).performClick();
        PushRepeatFragment repeat = ConnectionSearchJobTest.await(activity, PushRepeatFragment.class);
        CheckBox saturday = (CheckBox) ((ViewGroup) repeat.requireView().findViewById(de.talnolor.spf.R.id.checkboxes_container)).getChildAt(5);
        assertTrue(saturday.getText().toString().startsWith("Saturday") && saturday.isEnabled());
        saturday.performClick();
        repeat.requireView().findViewById(de.talnolor.spf.R.id.accept_button).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> change.isResumed(), 10000));
        change.requireView().findViewById(de.talnolor.spf.R.id.push_interval_save).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> !change.isAdded() && !change.progressDialog.isShowing(), 10000));
        assertEquals(id, storedIds());
        MonitorSubscription atStub = atStub(activity, id);
        assertTrue(atStub.areAllMonitorFlagsSet("DF,AF") && atStub.getSelectedWeekdays()[5]);

        // delete: the row's delete action, confirmed, deletes it at the stub and from the list
        rowAction(activity, subscriptions.subscriptionList, 2).performClick();
        assertTrue(StartRunner.waitFor(activity, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StartRunner.waitFor(activity, () ->
                !ConnectionSearchJobTest.rows(subscriptions.subscriptionList).contains("Marktplatz")
                        && storedIds().isEmpty(), 10000));
    }

    /** The push menu's "set connection alert" subscribes the connection at the stub and stores it. */
    @Test
    public void connectionAlertFromPushMenuIsStored() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity);
        StartRunner.find(details.requireView(), Button.class, activity.getString(de.talnolor.android.R.string.haf_quickaction_push)).performClick();
        menuEntry(activity, activity.getString(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert));
        assertTrue(StartRunner.waitFor(activity, () ->
                CompletableFuture.supplyAsync(() -> PushAboStore.getInstance().hasAbos()).join(), 10000));
        String id = storedIds();
        assertEquals(id, atStub(activity, id).getId());
    }

    /** The subscription the stub holds under the id. */
    static MonitorSubscription atStub(HostActivity activity, String id) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return PushSubscriptions.fetchSubscriptions(activity.getApplication(), PushRegistrationHandler.getInstance()
                        .getUserId(activity.getApplication()), java.util.List.of(id)).getPushAbos().get(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).join();
    }

    /** Picks the entry labelled [label] of the menu dialog shown. */
    static void menuEntry(HostActivity activity, String label) {
        assertTrue(StartRunner.waitFor(activity, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** Saves the abo editor's subscription and waits until it is stored (read off the main thread, as the app does). */
    static void saveAndAwaitStored(HostActivity activity, PushIntervalFragment edit) {
        edit.requireView().findViewById(de.talnolor.spf.R.id.push_interval_save).performClick();
        assertTrue(StartRunner.waitFor(activity, () ->
                CompletableFuture.supplyAsync(() -> PushAboStore.getInstance().hasAbos()).join(), 10000));
    }

    /** Opens the push center on its subscriptions tab. */
    static PushSubscriptionsFragment subscriptionsTab(HostActivity activity) {
        StartRunner.showStack(activity, "push");
        TabLayout tabs = StartRunner.find(ConnectionSearchJobTest.await(activity, PushCenterMainScreen.class).requireView(), TabLayout.class);
        tabs.getTabAt(1).select();
        return ConnectionSearchJobTest.await(activity, PushSubscriptionsFragment.class);
    }

    static String storedIds() {
        return CompletableFuture.supplyAsync(() -> String.join(",",
                PushAboStore.getInstance().getDao().getAllAboIds())).join();
    }

    /** Long-presses the subscription's row and gives its action (1 edit, 2 delete). */
    private static View rowAction(HostActivity activity, RecyclerView list, int action) {
        StartRunner.find(list, TextView.class, "Talnolor Hauptbahnhof - Marktplatz").performLongClick();
        StartRunner.waitFor(activity, () -> {
            ConnectionSearchJobTest.rows(list);
            View text = StartRunner.find(list, TextView.class, "Talnolor Hauptbahnhof - Marktplatz");
            return ((ViewGroup) ((ViewGroup) text.getParent()).getChildAt(1)).getVisibility() == View.VISIBLE;
        }, 10000);
        View text = StartRunner.find(list, TextView.class, "Talnolor Hauptbahnhof - Marktplatz");
        return ((ViewGroup) ((ViewGroup) text.getParent()).getChildAt(1)).getChildAt(action);
    }
}
