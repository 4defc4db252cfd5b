package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.spf.R;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.LocationUtils;

/**
 * Starts a connection request when an item of the {@link TakeMeThereView} is clicked.
 */
public class TakeMeThereConnectionController implements TakeMeThereView.Listener {

    public final TalnolorViewHost navigator;
    public final TakeMeThereManager locationHelper;
    public final Context context;
    public final int requestCode;
    public final Starter starter;

    /**
     * Helper interface.
     */
    public interface Starter {
        void start(View view, TakeMeThereItem item);
    }

    /**
     * Default constructor using default request code
     *
     * @param context context
     * @param navigator navigator
     */
    public TakeMeThereConnectionController(Context context, TalnolorViewHost navigator, LifecycleOwner parentLifecycleOwner) {
        // The request code defaults to the configured history item action.
        this(context, navigator, parentLifecycleOwner, MainConfig.instance.getOnHistoryItemSelectedAction());
    }

    /**
     * Constructor with user defined request code
     *
     * @param context context
     * @param navigator navigator
     * @param requestCode individual request code
     * @see MainConfig#getOnHistoryItemSelectedAction()
     */
    public TakeMeThereConnectionController(Context context, TalnolorViewHost navigator, LifecycleOwner parentLifecycleOwner, int requestCode) {
        this.context = context;
        this.navigator = navigator;
        this.requestCode = requestCode;
        // With this flag (default true), a missing permission or disabled location service opens a
        // start location search. The listener key must match the one passed at the search.
        if (AppConfig.instance.getBoolean("TAKEMETHERE_ENTER_START_ON_MISSING_PERMISSION", true)) {
            this.starter = new PermissionAwareStarter();
            FragmentResultManager.INSTANCE.register("takeMeThereLocationStarter", parentLifecycleOwner, new ResultListener());
        } else {
            this.starter = new DirectStarter();
        }
        this.locationHelper = new TakeMeThereManager(context);
    }

    /**
     *
     * @param view takeMeThereView
     * @param item takeMeItem
     */
    @Override
    public void onItemClick(View view, TakeMeThereItem item) {
        // The starter runs before the item reaches locationHelper.
        starter.start(view, item);
        locationHelper.handleItem(item);
    }

    /**
     *
     * @param start origin
     * @param destination destination
     */
    public void requestConnection(Location start, Location destination) {
        final boolean useRequestNowTime = AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true);
        // When REQUEST_NOW_SETS_NOW_MODE is true (the default), no time is passed; otherwise a new
        // TalnolorDateTime is used.
        RequestParams params = new RequestParams(start, destination, useRequestNowTime ? null : new TalnolorDateTime());
        ConnectionLauncher.launch(navigator, params, requestCode);
    }

    /**
     * Asks for a start location if the current position is not available.
     */
    public class PermissionAwareStarter implements Starter {

        /**
         *
         * @param item item
         */
        @Override
        public void start(View view, TakeMeThereItem item) {
            // Either a missing permission or a disabled location service is enough to ask for a
            // start.
            if (!new LocationPermissionChecker(context).areAllPermissionsGranted()
                    || !LocationServiceFactory.getLocationService(context).isLocationServiceEnabled()) {
                // The item's location string goes with the search arguments under the same result
                // key.
                String bundleArgs = item.getLocation().getLocationAsString();

                LocationSearchFragment target = new LocationSearchFragment();
                LocationSearchConfiguration args = new LocationSearchConfiguration();
                args.hint = context.getString(R.string.haf_hint_start);
                args.autoFocus = true;
                args.closeOnSelect = true;
                NetUtilKt.putLocationSearchArgs(target, args, "takeMeThereLocationStarter", bundleArgs);

                navigator.insertView(target, 7);

            } else {
                Location start = LocationUtils.createCurrentPosition(context);
                requestConnection(start, item.getLocation());
            }
        }
    }

    /**
     * Always starts from the current position.
     */
    public class DirectStarter implements Starter {

        /**
         *
         * @param item item
         */
        @Override
        public void start(View view, TakeMeThereItem item) {
            Location start = LocationUtils.createCurrentPosition(context);
            requestConnection(start, item.getLocation());
        }
    }

    /**
     * Receives the result of the start location search.
     */
    public class ResultListener implements BundleResultListener {

        /**
         *
         * @param key key
         * @param bundle bundle
         */
        @Override
        public void onResult(String key, Bundle bundle) {
            // A canceled search requests nothing.
            if (bundle.getBoolean("LocationSearch.Canceled")) {
                return;
            }
            Location startLoc = Location.createLocation(bundle.getString("LocationSearch.ResultLocation"));
            Location start = Location.createLocation(bundle.getString("LocationSearch.ResultId"));
            // Nothing is requested when ResultLocation yields no location; the ResultId location
            // is passed as destination without a check.
            if (startLoc != null) {
                requestConnection(startLoc, start);
            }
        }
    }

}
