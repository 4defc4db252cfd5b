/*
 * Runs one of three callbacks on a single target, chosen by the kind given at construction. Kind 0
 * asks a location screen's result actions to run a screen factory on the main path. Kind 1 pushes
 * station table parameters into a fragment's selection state. Any other kind records a button
 * press and opens the app's system permission settings.
 */
package talnolor;

import de.talnolor.location.LocationScreen;
import de.talnolor.utils.AppUtils;

public final class ActionLambda implements ResultFunction {
    public final int kind;
    public final Object target;


    public ActionLambda(TalnolorScreen screen, int kind) {
        this.kind = kind;
        target = screen;
    }

    @Override
    public final Object invoke(Object p) {
        // Each branch casts both target and the argument to the types its kind expects, so a kind
        // paired with the wrong target or argument throws ClassCastException.
        switch (kind) {
            case 0: {
                LocationScreen ls = (LocationScreen) target;
                ((ResultActions) p).runIfMain(new ScreenFactory2(ls, 0));
                return UnitResult.INSTANCE;
            }
            case 1: {
                StationBoardRequestFragment scf = (StationBoardRequestFragment) target;
                StationTableParams it = (StationTableParams) p;
                scf.selectionState.update(it);
                return UnitResult.INSTANCE;
            }
            default: {
                SettingsFragment fragment = (SettingsFragment) target;
                PermissionEntry it = (PermissionEntry) p;
                int NO_VALUE = SettingsFragment.NO_VALUE;
                fragment.trackButtonPressed(it.trackingKey);
                AppUtils.openSystemPermissionSettingsForApp(fragment.requireContext());
                return UnitResult.INSTANCE;
            }
        }
    }
}
