/*
 * Runs navigation as a service. On creation it builds a navigator from the journey currently held
 * in LocationRegistry, starts it loading, and prepares a notification builder that later progress
 * updates reuse. Bound clients reach the same navigator through LocalBinder. A nested listener
 * observes the navigator: it starts the service on one event, stops it on two others, and rewrites
 * the notification text on each progress step. onStartCommand promotes the service to the
 * foreground with that notification, so onCreate must have built it first.
 */
package de.talnolor.navigation;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import talnolor.HostActivity;
import de.talnolor.spf.R;

import talnolor.BaseNavigator;
import talnolor.Flaggable;
import talnolor.TalnolorAppConfig;
import talnolor.JourneyHolder;
import talnolor.HistoryEntry;
import talnolor.LocationRegistry;
import talnolor.Connection;
import talnolor.NavigationEvent;
import talnolor.NavigationErrorListener;
import talnolor.NavigationUtils;
import talnolor.RequestParams;
import talnolor.SequenceCounter;
import talnolor.SimpleNavigationManager;

public class NavigationService extends Service {

    public class NavigationEventListener implements NavigationErrorListener {

        @Override
        public boolean onEvent(NavigationEvent navigationEvent) {
            // events are distinguished by their position in NavigationEvent
            int ordinal = navigationEvent.ordinal();
            // Ordinal 0 starts the service, ordinals 3 and 17 remove the notification and stop the
            // service, and every other event is ignored. The listener returns false in all cases.
            if (ordinal != 0) {
                if (ordinal == 3 || ordinal == 17) {
                    stopForeground(true);
                    stopSelf();
                }
            } else {
                Context applicationContext = getApplicationContext();
                Intent intent = new Intent(getApplicationContext(), NavigationService.class);
                // From API 26 a start from the background must go through startForegroundService.
                // That call in turn obliges onStartCommand to call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(applicationContext, intent);
                } else {
                    applicationContext.startService(intent);
                }
            }
            return false;
        }

        @Override
        public void onProgress(int sectionIndex, int sectionStep) {
            BaseNavigator manager = navigator;
            Connection routeData = manager.routeData;
            // Without route data there is no instruction to show, so the notification keeps its
            // previous text.
            if (routeData != null) {
                String instructionText = NavigationUtils.getInstructionText(NavigationService.this, routeData, sectionIndex, sectionStep);
                notificationBuilder.setContentText(instructionText);
                // Posting under the same notificationId replaces the ongoing notification.
                // setOnlyAlertOnce on the builder keeps these repeated updates silent.
                notifier.notify(notificationId, notificationBuilder.build());
            }
        }
    }

    /**
     * Taken from SequenceCounter once per process, when the class loads. startForeground and the
     * progress updates share it, so both act on one notification.
     */
    public static final int notificationId = SequenceCounter.nextId();

    public class LocalBinder extends Binder {
        /**
         * Exposes the outer service instance so that in-process clients can read its navigator
         * directly.
         */
        public final NavigationService service = NavigationService.this;
    }

    /**
     * Created in onCreate and read by bound clients and by the progress listener. It is null until
     * onCreate has run.
     */
    public BaseNavigator navigator;

    /**
     * Starts the service in the foreground, so a navigation in progress goes on with its ongoing
     * notification.
     */
    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, NavigationService.class));
    }

    public NotificationManagerCompat notifier;
    public NotificationCompat.Builder notificationBuilder;

    @Override
    public IBinder onBind(Intent intent) {
        return new NavigationService.LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = NotificationManagerCompat.from(this);
        JourneyHolder current = LocationRegistry.current();
        // The connection is null when no journey is held. The request params are null in that case
        // too, and also when the journey is not Flaggable.
        Connection connection = current.getJourney() != null ?
                current.getJourney().getData() :
                null;
        HistoryEntry<Connection> journey = current.getJourney();
        RequestParams requestParams = journey instanceof Flaggable ?
                ((Flaggable) journey).getRequestParams() : null;
        navigator = new SimpleNavigationManager(NavigationService.this,
                connection,
                requestParams);
        navigator.startLoading(new BaseNavigator.NavigationListener() {
            @Override
            public void showMessage(CharSequence message) {
            }

            @Override
            public void onFinished() {
                // The navigator starts itself after loading only in navigation mode 2. In any
                // other mode this listener leaves it loaded but not started.
                if (TalnolorAppConfig.instance.getNavigationMode() == 2) {
                    navigator.properStart(null);
                }
            }
        });
        navigator.addObserver(new NavigationEventListener());
        // CLEAR_TOP with SINGLE_TOP reuses a running HostActivity instead of stacking a new one;
        // FLAG_IMMUTABLE states mutability, which API 31 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                10,
                new Intent("de.talnolor.android.action.SHOW_NAVIGATION", null, this, HostActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE);
        String channelName = getString(R.string.haf_navigation);
        // Notification channels exist only from API 26. The channel id here must match the one
        // given to the builder below, or the notification has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("talnolor-navigate-channel", channelName, NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // create notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "talnolor-navigate-channel");
        builder.setColor(ContextCompat.getColor(this, de.talnolor.R.color.haf_primary));
        builder.setContentTitle(getText(R.string.haf_navigation));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setShowWhen(false);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.haf_push_info_icon);
        builder.setOnlyAlertOnce(true);
        notificationBuilder = builder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command re-enters the foreground with the current builder state.
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request arrives.
        startForeground(notificationId, notificationBuilder.build());
        return START_NOT_STICKY;
    }
}
