/*
 * Routes one fragment result callback to a target whose type is fixed by id. Id 0 forwards to a
 * station board fragment, 1 refreshes a connection details screen, 2 sets a searched location, and
 * any other id passes a non-cancelled search result to a take-me-there controller. The caller must
 * pair each id with a target of the matching type, because each branch casts target without
 * checking.
 */
package talnolor;

import android.os.Bundle;

import de.talnolor.data.Location;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

import java.util.Objects;

/**
 * Dispatches a fragment result to one of several targets, selected by id.
 */
public final class FragmentResultBridge implements BundleResultListener {

    public final int id;
    public final Object target;

    public FragmentResultBridge(final Object target, final int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onResult(final String requestKey, final Bundle bundle) {
        switch (this.id) {
            case 0: {
                ((StationBoardRequestFragment) target).onFragmentResult(requestKey, bundle);
                break;
            }
            case 1: {
                ConnectionDetailsScreen target = (ConnectionDetailsScreen) this.target;
                final int no_FLAGS = ConnectionDetailsScreen.NO_FLAGS;
                // The bundle is not read here; any result just triggers a refresh.
                target.refreshView();
                break;
            }
            case 2: {
                LocationSearchFragment target = (LocationSearchFragment) this.target;
                final int no_FLAGS = LocationSearchFragment.NO_FLAGS;
                Objects.requireNonNull(target);
                Location location = Location.createLocation(bundle.getString("LocationSearch.ResultLocation"));
                // A null location leaves the target's current location unchanged.
                if (location != null) {
                    target.setLocation(location);
                }
                break;
            }
            default: {
                TakeMeThereEditController target = (TakeMeThereEditController) this.target;
                Objects.requireNonNull(target);
                // A canceled search delivers nothing; otherwise the location, which may be null,
                // goes to a new inner listener with 0 as the second argument.
                if (!bundle.getBoolean("LocationSearch.Canceled")) {
                    Location location = Location.createLocation(bundle.getString("LocationSearch.ResultLocation",
                            null));
                    target.new LocationResultListener().onLocationSelected(location, 0);
                }
                break;
            }
        }
    }
}
