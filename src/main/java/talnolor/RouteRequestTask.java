/*
 * Route search task that adds checks before the base search. validateInput rejects routes where a
 * stop repeats the one before it. resolveLocations reports which ends are missing and, when an end
 * is absent but a connection reference exists, fills it from a reconstructed connection before
 * deferring to the base class.
 */
package talnolor;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.data.Location;
import de.talnolor.utils.ResultKt;

public class RouteRequestTask extends SearchRequestTask {
    public RouteRequestTask(Activity activity, LifecycleOwner lifecycleOwner, TalnolorViewHost talnolorViewHost, ModuleDataSource dataSource, RequestParams requestParams, SearchRequestTask.Listener listener) {
        super(activity, lifecycleOwner, talnolorViewHost, dataSource, requestParams, listener, null);
    }

    @Override
    public void validateInput() {
        String str = "";
        // The start name counts only when the start is not given by reference.
        if (this.params.startReference == null && this.params.start != null && this.params.start.getOriginalName() != null) {
            str = this.params.start.getOriginalName();
        }
        boolean equivalent = false;
        for (int i = 0; i < ((RequestParams) this.params).vias.length; i++) {
            Location location = ((RequestParams) this.params).vias[i];
            if (location != null) {
                equivalent = equivalent || str.equals(location.getOriginalName());
                if (location.getOriginalName() != null) {
                    str = location.getOriginalName();
                }
            }
        }
        if (((RequestParams) this.params).target != null && str.equals(((RequestParams) this.params).target.getOriginalName())) {
            equivalent = true;
        }
        if (equivalent) {
            errorHandler.onError(this.params, SearchProblem.INPUT_EQUIVALENT, null);
        } else {
            super.validateInput();
        }
    }

    @Override
    public void resolveLocations() {
        // Checks run from most to least missing: neither end, then only the start, then only the
        // target. Each case reports its own problem and stops. The start counts as given through
        // start or startReference, and the target through target or connectionReference.
        if (this.params.start == null && this.params.startReference == null && ((RequestParams) this.params).target == null && ((RequestParams) this.params).connectionReference == null) {
            errorHandler.onError(this.params, SearchProblem.INPUT_INCOMPLETE_START_TARGET, null);
            return;
        }
        if (this.params.start == null && this.params.startReference == null) {
            errorHandler.onError(this.params, SearchProblem.INPUT_INCOMPLETE_START, null);
            return;
        }
        if (((RequestParams) this.params).target == null && ((RequestParams) this.params).connectionReference == null) {
            errorHandler.onError(this.params, SearchProblem.INPUT_INCOMPLETE_TARGET, null);
            return;
        }
        // Reached when at least one end is given only by reference. If connectionReference is set,
        // a connection is rebuilt from it, and a failure reports INPUT_INCOMPLETE and stops. Only
        // the missing ends are filled, from the connection's departure and arrival locations.
        if (this.params.start == null || ((RequestParams) this.params).target == null) {
            if (((RequestParams) this.params).connectionReference != null) {
                Connection connection = null;
                try {
                    connection = ResultKt.getOrThrow(ConnectionReconstruction.reconstruct(context.getApplicationContext(), (RequestParams) params));
                } catch (Throwable e) {
                    errorHandler.onError(params, SearchProblem.INPUT_INCOMPLETE, null);
                    return;
                }
                if (connection != null) {
                    if (params.start == null) {
                        params.start = connection.getDeparture().getLocation();
                    }
                    if (((RequestParams) params).target == null) {
                        ((RequestParams) params).target = connection.getArrival().getLocation();
                    }
                }
            }
        }
        super.resolveLocations();
    }
}
