package talnolor;

import androidx.annotation.Nullable;

import de.talnolor.map.viewmodel.MapViewModel;

/**
 * The activity that holds the shared map next to the screens (on tablets). Screens reach it with
 * getTabletMapHost; without a shared map there is no map view model.
 */
public interface SharedMapHost {
    @Nullable
    MapViewModel getMapViewModel();

    /**
     * Lets the shared map follow a change of the shown screen's content.
     */
    void update();
}
