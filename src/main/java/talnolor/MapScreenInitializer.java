/*
 * When invoked, builds the map screen for a connection list screen. It stores the screen and its
 * view model on the owner and returns a command that shows the screen.
 */
package talnolor;

import haf.ConnectionListScreen;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;

public final class MapScreenInitializer implements em0 {
    public final ConnectionListScreen owner;

    @Override
    public final Object invoke() {
        ConnectionListScreen screenOwner = this.owner;
        // A picker map tagged "picker" is built when the config requests an expanding map;
        // otherwise a plain map tagged "default" is built.
        screenOwner.mapScreen = !TalnolorAppConfig.instance.isRequestExpandingMap() ? MapScreen.newInstance("default") : PickerMapScreen.create("picker", true);
        // This must run after the screen is assigned, because the view model is bound to that
        // screen.
        screenOwner.mapViewModel = MapViewModel.forScreen(screenOwner, screenOwner.mapScreen, screenOwner);
        MapScreen screen = screenOwner.mapScreen;
        if (screen instanceof PickerMapScreen) {
            MapViewModel mapViewModel = screenOwner.mapViewModel;
            mapViewModel.setExpandable(false);
        }
        return new ViewCommand.Screen.Show(screenOwner.mapScreen);
    }

    public MapScreenInitializer(ConnectionListScreen owner) {
        this.owner = owner;
    }
}
