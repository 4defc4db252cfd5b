/*
 * Runs the lifecycle of one navigation session. startLoading marks loading and starts a load task
 * on a new thread, and DataLoadCallback then saves the route and sets loaded. properStart refuses
 * to run until loaded is set, and stopNavigation and resumeNavigation move the started,
 * navigating, paused and stopped flags. Subclass hooks must set the matching acknowledged flag or
 * a NavigationStateException follows. Observers sit in a shared list and each notification is
 * posted to the UI thread once per observer, while route and session are persisted through
 * NavigationStore.
 */
package talnolor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for navigators. It keeps the navigation state, persists the route
 * and informs the registered observers about state changes.
 */
public abstract class BaseNavigator {

    /**
     * Copy-on-write, so the notify loops walk a snapshot even if an observer is added or removed
     * meanwhile; duplicates are kept out only through addObserver.
     */
    public final List<ResultHandler> observers;
    public List<NavigationHook> extensions;

    public boolean pendingStart;

    /**
     * Set once the route data has been loaded
     */
    public boolean loaded = false;
    /**
     * Set while the route data is being loaded
     */
    public boolean loading = false;
    /**
     * Signals that there is currently an ongoing trip
     */
    public boolean navigating = false;
    /**
     * Set once the navigation has been started
     */
    public boolean started = false;
    /**
     * Set while the navigation is paused
     */
    public boolean paused = false;
    /**
     * Set after the navigation has been stopped
     */
    public boolean stopped = false;
    /**
     * The stop and start flags are cleared just before their hook runs and checked right after, so
     * the hook must set them to true.
     */
    public boolean resumeAcknowledged;
    public boolean stopAcknowledged;
    public boolean startAcknowledged;
    /** Set when a navigator's pause step ran (see NavigateMapContent's page change listener). */
    public boolean pauseAcknowledged;
    public RequestParams session;
    public NavigationListener listener;
    public Connection routeData;
    public Context context;

    public BaseNavigator(Context context, Connection tripData, RequestParams sessionData) {
        // Keeps the application context, not the one passed in, so the navigator does not hold on
        // to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.routeData = tripData;
        this.session = sessionData;

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.observers = new CopyOnWriteArrayList<ResultHandler>();
        synchronized (observers) {
            this.observers.clear();
        }

        this.extensions = new ArrayList<NavigationHook>();

        // In debug builds a logging listener is registered both as observer and as extension.
        if (AppUtils.isDebug()) {
            addObserver(new LoggingNavigationListener());
            LoggingNavigationListener LoggingNavigationListener = new LoggingNavigationListener();
            if (!extensions.contains(LoggingNavigationListener)) {
                extensions.add(LoggingNavigationListener);
            }
        }
    }

    /**
     * Uses equals through contains, so adding the same observer twice leaves one entry.
     */
    public final void addObserver(ResultHandler observer) {
        synchronized (observers) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public void startLoading(NavigationListener listener) {
        // A second call during a load returns here, so the first caller's listener stays in place.
        if (loading) {
            return;
        }

        // Clearing loaded makes properStart throw until the load callback sets it again.
        loaded = false;
        loading = true;
        this.listener = listener;

        new Thread(new LoadRunnable(this, 0)).start();
    }

    public abstract void initialize(Connection trip, RequestParams session, ModuleSearchConfig config);

    /**
     * Posts one separate UI-thread task per observer, not one task for all.
     */
    public final void notifyObservers() {
        synchronized (observers) {
            for (ResultHandler observer : observers) {
                AppUtils.runOnUiThread(new MultiTaskRunnable2(this, observer, 10));
            }
        }
    }

    /**
     * Forwards the event to all registered observers
     */
    public final void notifyEvent(NavigationEvent event) {
        synchronized (observers) {
            for (ResultHandler observer : observers) {
                AppUtils.runOnUiThread(new ActionRunnable(observer, event, 9));
            }
        }
    }

    /**
     * Removes an observer
     */
    public final void removeObserver(ResultHandler observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Starts the navigation once the route data has been loaded
     */
    public final synchronized void properStart(ModuleSearchConfig config) {
        // Order of checks matters: an unloaded route throws, while a second start on a running
        // trip is only ignored.
        if (!loaded) {
            throw new NavigationNotStartedException();
        }

        if (started || navigating) {
            return;
        }

        stopped = false;

        // The route is persisted before the subclass hook runs, so it is stored even if the start
        // fails.
        saveState();

        boolean success = false;
        // With no route data success stays false, so the failure task is posted and no flag is
        // changed.
        if (routeData != null) {
            startAcknowledged = false;
            success = onStartNavigation();

            // A hook that returns true without setting startAcknowledged throws here, before
            // started or navigating is set.
            if (success && !startAcknowledged) {
                throw new NavigationStateException("super.onStartNavigation() wurde nicht aufgerufen!");
            }
        }

        if (!success) {
            AppUtils.runOnUiThread(new ViewUpdateTask(this, 3));
            return;
        }

        started = true;
        navigating = true;


        // Observers are told only after both flags are true.
        synchronized (observers) {
            for (ResultHandler observer : observers) {
                AppUtils.runOnUiThread(new ActionRunnable2(observer, 11));
            }
        }
    }

    /**
     * Stops the navigation.
     *
     * @param isArrivedAtDestination True, if the stored navigation and the route data shall be discarded
     */
    public final synchronized void stopNavigation(boolean isArrivedAtDestination) {
        stopAcknowledged = false;
        onStopNavigation();
        if (!stopAcknowledged) {
            throw new NavigationStateException("super.onStopNavigation wurde nicht aufgerufen!");
        }

        navigating = false;
        started = false;
        stopped = true;

        // The last stored connection is read before the store is cleared; swapping these steps
        // would leave nothing to hand to the background task.
        if (isArrivedAtDestination) {
            NavigationStore navStore = new NavigationStore(context);
            Connection lastTrip = navStore.loadConnection();
            if (lastTrip != null) {
                ConcurrencyUtils.runOnBackgroundThread(new CameraMoveRunnable(navStore, lastTrip, 11));
            }

            navStore.storage.clear();
            navStore.reset();


            // With route and session gone, a later saveState writes nothing.
            routeData = null;
            session = null;
        }

        synchronized (observers) {
            AppUtils.runOnUiThread(new NavigationUiRunnable(this, 0));
        }
    }

    /**
     * Persists the route and request data.
     */
    public final void saveState() {
        // Does nothing while routeData is null, for example after arriving at the destination.
        if (routeData != null) {
            new NavigationStore(context).save(routeData, session);
        }
    }

    public final synchronized void resumeNavigation() {
        // Acts only on a paused trip that is neither running nor stopped; any other state returns
        // without change.
        if (!paused || navigating || stopped) {
            return;
        }

        resumeAcknowledged = false;

        // Expects this instance to be a SimpleNavigationManager; any other subclass gets a
        // ClassCastException.
        SimpleNavigationManager navigator = (SimpleNavigationManager) this;
        navigator.updateScheduler.start();
        int sectionIndex = navigator.findNextSectionIndex();
        // A value of -1 means no next section was found, so a view update is posted to the main
        // looper instead of scheduling a section.
        if (sectionIndex != -1) {
            navigator.setCurrentSectionIndex(sectionIndex);
            navigator.scheduleCurrentSection();
            // When the route is not ready yet, the trip start is scheduled as well as the current
            // section.
            if (!navigator.isRouteReady()) {
                navigator.scheduleTripStart();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new ViewUpdateTask(navigator, 2));
        }
        navigator.resumeAcknowledged = true;

        if (!resumeAcknowledged) {
            stopNavigation(false);
            throw new NavigationStateException("super.onResumeNavigation() wurde nicht aufgerufen!");
        }

        navigating = true;
        paused = false;

        AppUtils.runOnUiThread(new NavigationUiRunnable(this, 1));
    }

    public abstract boolean onStartNavigation();

    public abstract void onStopNavigation();

    public abstract boolean isRouteReady();

    public interface NavigationListener {

        void showMessage(CharSequence message);

        void onFinished();

    }

    public static class NavigationStateException extends RuntimeException {
        public NavigationStateException(final String message) {
            super(message);
        }
    }

    public static class NavigationNotStartedException extends RuntimeException {
    }

    public class DataLoadCallback implements LoadDataCallback {

        public DataLoadCallback(Object dataSource) {
        }

        @Override
        public void onLoadingError(LoadError loadError) {
            // The error text is formatted on the calling thread and only the posting happens on
            // the UI thread.
            CharSequence errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, loadError);
            AppUtils.runOnUiThread(new MultiTaskRunnable(BaseNavigator.this, errorMessage, 5));
        }

        @Override
        public void onLoadingComplete() {
            // Locks the navigator, the same monitor properStart uses, so a start sees loaded and
            // loading change together.
            synchronized (BaseNavigator.this) {
                // Saving before setting loaded means a start that follows already finds the route
                // persisted.
                saveState();

                loaded = true;
                loading = false;
                AppUtils.runOnUiThread(new MapLoadedRunnable(BaseNavigator.this, 18));
            }
        }
    }
}
