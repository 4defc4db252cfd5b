package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import de.talnolor.start.StartRunner;

/**
 * The push center opens from its menu entry with its messages and subscriptions tabs, and a push
 * message delivered to the app shows a notification.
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
}
