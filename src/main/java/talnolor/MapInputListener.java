/*
 * Reacts to a boolean change on a map screen, with the branch chosen by an int type fixed at
 * construction. Type 0 turns the centre marker on when the value is true and off when it is false.
 * Any other type drives the input layout's controller: true moves it to state 2 and shows it
 * expanded, while false moves it to state 1, resets its sheet and shows it collapsed.
 */
package talnolor;

import de.talnolor.ui.view.RequestScreenMapInputLayout;

import java.util.Objects;

public final class MapInputListener implements ValueChangedListener {
    public final MapScreen owner;
    /**
     * 0 selects the centre-marker branch; every other value selects the controller branch.
     */
    public final int type;

    public MapInputListener(MapScreen owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                MapScreen host = this.owner;
                // obj must be a Boolean; a null value fails when it is unboxed.
                Boolean isActive = (Boolean) obj;
                RequestScreenMapInputLayout mapInputLayout = host.mapInputLayout;
                mapInputLayout.setDisableCenterMarker(!isActive.booleanValue());
                return;

            default:
                MapScreen host2 = this.owner;
                boolean isActive2 = (Boolean) obj;
                Objects.requireNonNull(host2);
                // Nothing happens while the screen has no input layout yet.
                if (isActive2) {
                    RequestScreenMapInputLayout mapInputLayout2 = host2.mapInputLayout;
                    if (mapInputLayout2 != null) {
                        MapInputController controller = mapInputLayout2.inputController;
                        int state = controller.state;
                        if (state == 2) {
                            return;
                        }
                        if (state != 2) {
                            controller.setState(2);
                            controller.showExpanded(true);
                            return;
                        }
                        return;
                    }
                }
                if (!isActive2) {
                    RequestScreenMapInputLayout mapInputLayout3 = host2.mapInputLayout;
                    if (mapInputLayout3 != null) {
                        MapInputController controller2 = mapInputLayout3.inputController;
                        int state2 = controller2.state;
                        // Returning early when the controller is already collapsed keeps the sheet
                        // from being reset a second time.
                        if (state2 == 1 || state2 == 1) {
                            return;
                        }
                        controller2.setState(1);
                        controller2.sheet.reset();
                        controller2.showCollapsed(true);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
