/*
 * Reacts to value changes for a LocationScreen, with mode deciding what the value means. Mode 0
 * takes an Integer product selection and pushes it to the product filter bar, the station table
 * options and the filter menu icon. Any other mode takes a Boolean that switches the station table
 * options on or off and refreshes them.
 */
package talnolor;

import de.talnolor.android.R;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.utils.CoreUtilsKt;

import java.util.Objects;

public final class LocationScreenObserver implements ValueChangedListener {
    public final int mode;
    public final LocationScreen screen;

    public LocationScreenObserver(LocationScreen locationScreen, int mode) {
        this.mode = mode;
        this.screen = locationScreen;
    }

    @Override
    public final void onChanged(Object value) {
        // Mode 0 expects an Integer and every other mode a Boolean; a value of the wrong type
        // throws ClassCastException.
        switch (this.mode) {
            case 0: {
                LocationScreen locationScreen = this.screen;
                Integer num = (Integer) value;
                final boolean showFilterOptions = LocationScreen.showFilterOptions;
                Objects.requireNonNull(locationScreen);
                // A null selection counts as 0, which also means no filter is active.
                if (num == null) {
                    num = 0;
                }
                locationScreen.productFilterBar.setSelectedProducts(num);
                locationScreen.stationTableOptions.setSelectedProducts(num);
                // Any nonzero selection, for example 4, shows the active filter icon; 0 shows the
                // plain one.
                final boolean filterActive = num != 0;
                MenuAction menuAction = locationScreen.optionsMenuItem;
                // When the menu item does not exist yet, the icon update is skipped but the
                // options menu is still invalidated. That step needs the fragment to be attached
                // to an activity.
                if (menuAction != null) {
                    if (filterActive) {
                        menuAction.setIconResId(R.drawable.haf_action_stationtable_filter_active);
                    } else {
                        menuAction.setIconResId(R.drawable.haf_action_stationtable_filter);
                    }
                }
                locationScreen.requireActivity().invalidateOptionsMenu();
                return;
            }
            default: {
                LocationScreen locationScreen = this.screen;
                Boolean bool = (Boolean) value;
                final boolean showFilterOptions = LocationScreen.showFilterOptions;
                Objects.requireNonNull(locationScreen);
                // isItTrue decides the flag. Either branch writes it to active and then calls
                // update.
                if (CoreUtilsKt.isItTrue(bool)) {
                    StationTableOverviewOptions stationTableOverviewOptions = locationScreen.stationTableOptions;
                    stationTableOverviewOptions.active = true;
                    stationTableOverviewOptions.update();
                    return;
                } else {
                    StationTableOverviewOptions stationTableOverviewOptions = locationScreen.stationTableOptions;
                    stationTableOverviewOptions.active = false;
                    stationTableOverviewOptions.update();
                    return;
                }
            }
        }
    }
}
