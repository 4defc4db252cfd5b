/*
 * Produces a value on demand, chosen by the kind given at construction. The target is cast to the
 * type that kind expects.
 */
package talnolor;

import kotlin.Unit;

public final class LazyFactory implements Producer {

    public final int kind;
    public final Object target;

    public LazyFactory(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Kinds 0 and any unlisted value build a Show command for a fragment. Kind 1 detaches
            // the flyout and returns Unit.
            case 0:
                return new TalnolorViewHost.ViewCommand.Show((EventDetailsFragment) target);
            case 1:
                final DetailedLocationFlyout flyout = (DetailedLocationFlyout) target;
                flyout.detachFromFlyout();
                return Unit.INSTANCE;
            default:
                return new TalnolorViewHost.ViewCommand.Show((NetworkMapPlanFragment) target);
        }
    }

}
