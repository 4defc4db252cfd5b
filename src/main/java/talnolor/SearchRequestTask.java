package talnolor;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.SimpleCurrentPositionResolver;

/**
 * Checks a search request before it is sent: validateInput checks what was entered, then
 * resolveLocations puts the device's last position in place of a current-position start or
 * target (location type 98). The listener gets either the completed request or the problem. The
 * task runs on its own thread; once cancelled it reports nothing more.
 */
public class SearchRequestTask implements Runnable {

    public interface Listener {
        void onError(AbstractRequestParams params, SearchProblem reason, Location location);

        void onValidationComplete(AbstractRequestParams params);
    }

    public final Activity activity;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;
    public final TalnolorViewHost viewHost;
    public final ModuleDataSource dataSource;
    public final AbstractRequestParams params;
    public final Listener errorHandler;
    public final Object options;
    public volatile boolean cancelled;

    public SearchRequestTask(Activity activity, LifecycleOwner lifecycleOwner, TalnolorViewHost viewHost, ModuleDataSource dataSource, AbstractRequestParams params, Listener listener, Object options) {
        this.activity = activity;
        this.context = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.viewHost = viewHost;
        this.dataSource = dataSource;
        this.params = params;
        this.errorHandler = listener;
        this.options = options;
    }

    @Override
    public void run() {
        if (!cancelled) {
            validateInput();
        }
    }

    /**
     * Subclasses check their input here and call this to go on.
     */
    public void validateInput() {
        resolveLocations();
    }

    /**
     * Subclasses check that their locations are given and call this to go on.
     */
    public void resolveLocations() {
        Location target = params instanceof RequestParams ? ((RequestParams) params).target : null;
        if (isCurrentPosition(params.start) || isCurrentPosition(target)) {
            // The last position comes on the main thread, where this may run too: the request goes
            // on in the callback.
            new SimpleCurrentPositionResolver(context).getLastPosition(positioning -> onLastPosition(positioning, target));
            return;
        }
        if (!cancelled) {
            errorHandler.onValidationComplete(params);
        }
    }

    private void onLastPosition(GeoPositioning positioning, Location target) {
        if (cancelled) {
            return;
        }
        if (positioning == null) {
            errorHandler.onError(params, SearchProblem.LOCATION_UNKNOWN, isCurrentPosition(params.start) ? params.start : target);
            return;
        }
        if (isCurrentPosition(params.start)) {
            params.start = LocationHelper.createLocation(context, positioning.getPoint(), Location.TYP_COORDINATE, LocationUtils.getAccuracyInMeters(positioning));
        }
        if (isCurrentPosition(target)) {
            ((RequestParams) params).target = LocationHelper.createLocation(context, positioning.getPoint(), Location.TYP_COORDINATE, LocationUtils.getAccuracyInMeters(positioning));
        }
        errorHandler.onValidationComplete(params);
    }

    private static boolean isCurrentPosition(Location location) {
        return location != null && location.getType() == Location.TYP_CURRENT_POS;
    }
}
