package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * The push center opens from its menu entry with its messages and subscriptions tabs, and a push
 * message delivered to the app shows a notification; a push for an interval's subscription brings
 * its messages from the stub into the messages tab, and its "pause today" pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCenterJobTest {

    @Test
    public void pushMessageShowsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        HostActivity activity = StartRunner.start("push");
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = StartRunner.find(root, TabLayout.class);
        assertEquals(2, tabs.getTabCount());
        // the tabs' pages are shown in the pager, none as a dialog over the push center
        assertTrue(ShadowDialog.getShownDialogs().toString(), ShadowDialog.getShownDialogs().isEmpty());
        // the subscriptions tab opens, with its pull-to-refresh list
        tabs.getTabAt(1).select();
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.find(root, SwipeRefreshLayout.class) != null, 5000));

        // the push service hands the message to the app's receiver
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClassName(app, "de.talnolor.notification.service.PushNotificationReceiver")
                .putExtra("appInfo", "talnolor").putExtra("title", "Disruption")
                .putExtra("message", "RE 5 is 10 minutes late"));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(StartRunner.waitFor(activity, () -> notifications.size() == 1, 10000));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Disruption", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("RE 5 is 10 minutes late", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushOfASubscriptionIsListedInMessagesAndPausedToday() {
        Application app = RuntimeEnvironment.getApplication();
        HostActivity activity = StartRunner.start("connection");
        // the interval of a search, subscribed with a flag ticked
        ConnectionSearchJobTest.search(activity);
        ConnectionSearchJobTest.await(activity, ConnectionOverviewFragment.class).requireView()
                .findViewById(de.talnolor.spf.R.id.button_push_interval_setup).performClick();
        PushIntervalFragment edit = ConnectionSearchJobTest.await(activity, PushIntervalFragment.class);
        StartRunner.find(edit.requireView(), CheckBox.class, "Departure delays").performClick();
        ConnectionSubscriptionJobTest.saveAndAwaitStored(activity, edit);
        String id = ConnectionSubscriptionJobTest.storedIds();

        // a push for the subscription: the app fetches the subscription's messages from the stub
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClassName(app, "de.talnolor.notification.service.PushNotificationReceiver")
                .putExtra("appInfo", "talnolor").putExtra("title", "Alert").putExtra("message", "Check your connection")
                .putExtra("sid", id).putExtra("type", "3"));
        StartRunner.showStack(activity, "push");
        RecyclerView messages = ConnectionSearchJobTest.await(activity, PushMessagesFragment.class).requireView()
                .findViewById(de.talnolor.spf.R.id.list_push_messages);
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(messages)
                .contains("Talnolor Hauptbahnhof") && ConnectionSearchJobTest.rows(messages).contains("on time"), 10000));

        // the notification's "pause today" pauses the subscription (through WorkManager)
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(de.talnolor.spf.R.string.haf_push_notification_pause_today), notification.actions[1].title.toString());
        try {
            notification.actions[1].actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        assertTrue(StartRunner.waitFor(activity, () -> CompletableFuture.supplyAsync(() ->
                AbosContainer.getInstance().getAbo(id).getPauseLimit() != null).join(), 10000));
    }
}
