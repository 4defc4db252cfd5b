/*
 * A startup task that may search for initial locations to put into the history. It records the
 * outcome in the "initial_locations" store as the string "initial_locations_failed". A stored
 * failure forces another attempt on the next run, because it makes insertFirstStart true. The
 * HistoryLoadListener ends each search by dismissing the dialog, and it marks failure on error.
 */
package talnolor;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.data.Location;
import de.talnolor.utils.ConcurrencyUtils;

import java.util.List;

public class LocationPrefetchTask extends BaseTask {
    public AlertDialog dialog;
    /**
     * Bound to the main looper, so anything it posts runs on the UI thread.
     */
    public final Handler handler;
    public final boolean initialLocationsFailed;
    public final boolean insertFirstStart;
    public final boolean insertOnLocSearch;
    public final HistoryLoadListener listener;
    public final KeyValueStore prefs;

    public LocationPrefetchTask(TaskScheduler taskScheduler, boolean firstStart, boolean appUpdated) {
        super(StartupTaskType.LOCATION_PREFETCH, null);
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = new HistoryLoadListener();
        this.prefs = PreferencesStorage.openPlainStorage("initial_locations");
        boolean parseBoolean = Boolean.parseBoolean(((UserSettings) this.prefs).preferences.getString("initial_locations_failed", null));
        this.initialLocationsFailed = parseBoolean;
        AppSettings appSettings = TalnolorAppConfig.settings;
        // Any one of three causes is enough: a first start with its flag set, an app update with
        // its flag set, or a failure recorded on an earlier run. For example, firstStart=false,
        // appUpdated=false and a stored "true" still give true.
        this.insertFirstStart = (firstStart && appSettings.getBoolean("HISTORY_INSERT_LOCATIONS_FIRST_START", false)) || (appUpdated && appSettings.getBoolean("HISTORY_INSERT_LOCATIONS_UPDATE", false)) || parseBoolean;
        // Defaults to true. In that case the search is not given the history file, and only this
        // mode records a failure on error.
        this.insertOnLocSearch = appSettings.getBoolean("HISTORY_INSERT_LOCATIONS_LOC_SEARCH", true);
    }

    public class HistoryLoadListener implements LocationSearchListener {
        private HistoryLoadListener() {
        }

        public final LocationPrefetchTask getOuter() {
            return LocationPrefetchTask.this;
        }

        /**
         * Safe to call before the dialog has been assigned, because a null dialog is skipped.
         */
        public final void dismissDialog() {
            AlertDialog alertDialog = LocationPrefetchTask.this.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }

        @Override
        public void onError(LoadError loadError) {
            LocationPrefetchTask locationPrefetchTask = LocationPrefetchTask.this;
            if (locationPrefetchTask.insertOnLocSearch) {
                locationPrefetchTask.prefs.put("initial_locations_failed", String.valueOf(true));
            }
            dismissDialog();
        }

        @Override
        public void onResult(List<? extends Location> list) {
            // The locations are handled on a background thread, so onResult itself returns at
            // once.
            ConcurrencyUtils.runOnBackgroundThread(new ActionRunnable(this, list, 5));
        }

        @Override
        public void onComplete() {
            dismissDialog();
        }

        @Override
        public void onCancel() {
            dismissDialog();
        }
    }

    @Override
    public void run() {
        DialogActivityRef activity = getActivity();
        if (!this.insertFirstStart || activity == null) {
            // Stores "false" only when an activity exists and no earlier failure was recorded.
            // With no activity it stores "true", which makes the next run insert.
            boolean failed = true;
            if (activity != null && !this.initialLocationsFailed) {
                failed = false;
            }
            this.prefs.put("initial_locations_failed", String.valueOf(failed));
            finish();
            return;
        }
        this.handler.post(new CameraMoveRunnable(this, activity, 5));
        SearchRequestOptions options = new SearchRequestOptions();
        LocationRequestService locationRequestService = new LocationRequestService(LocationRepositoryFactory.createRenderer(activity), options);
        if (!this.insertOnLocSearch) {
            // Only when insertOnLocSearch is off does the request service get Mode.LOAD and this
            // file name before the search.
            locationRequestService.saveToFile(BaseRequestService.Mode.LOAD, "history_default_locations.json");
        }
        locationRequestService.getListeners().add(this.listener);
        locationRequestService.search();
    }
}
