package talnolor;

import de.talnolor.location.LocationScreen;

public final class ScreenFactory2 implements Producer {

    public final Object source;
    public final int kind;
    public ScreenFactory2(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // kind picks the cast of source. 0 and 1 wrap a LocationScreen or NetworkMapPlanFragment in a
        // Show command. Any other value returns a DepartureRequest's result. A source of the wrong
        // type throws ClassCastException.
        switch (kind) {
            case 0:
                LocationScreen requestScreen = (LocationScreen) this.source;
                return new TalnolorViewHost.ViewCommand.Show(requestScreen);
            case 1:
                NetworkMapPlanFragment infoFlyout = (NetworkMapPlanFragment) this.source;
                return new TalnolorViewHost.ViewCommand.Show(infoFlyout);
            default:
                DepartureRequest request = (DepartureRequest) this.source;
                return (StationTableParams) request.getResult();
        }
    }
}
