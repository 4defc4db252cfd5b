/*
 * Holds a connection and a navigator until the user answers a confirmation prompt; only a confirm
 * passes both to the details screen's startNavigation, so navigation begins once the prompt is
 * answered.
 */
package talnolor;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * Starts navigation for the stored connection only on confirm. Dismissing does nothing.
 */
public class NavigationStartConfirmCallback implements ConfirmationPrompt.ActionCallback {
    public final ConnectionDetailsScreen screen;
    public final Connection state;
    /**
     * The navigator that startNavigation receives together with the connection held in state.
     */
    public final BaseNavigator detailsFilter;

    public NavigationStartConfirmCallback(ConnectionDetailsScreen screen, Connection state, BaseNavigator detailsFilter) {
        this.screen = screen;
        this.state = state;
        this.detailsFilter = detailsFilter;
    }

    @Override public void onConfirm() {
        screen.startNavigation(state, detailsFilter);
    }

    @Override public void onDismiss() {
    }


}
