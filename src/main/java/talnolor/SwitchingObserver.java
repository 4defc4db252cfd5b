package talnolor;

import java.util.List;

/**
 * One listener serves two observers, and type picks which screen update runs.
 */
public final class SwitchingObserver implements ValueChangedListener {
    public final int type;
    public final ObservingScreen screen;

    public SwitchingObserver(ObservingScreen screen, int type) {
        this.type = type;
        this.screen = screen;
    }

    @Override
    public final void onChanged(Object o) {
        // type 0 observes a flag, any other type observes a list
        switch (type) {
            case 0: {
                ObservingScreen screen = this.screen;
                // A null value or any value other than Boolean.TRUE counts as false.
                screen.updateFlag((Boolean) o == Boolean.TRUE, screen.flagTarget);
                return;
            }
            default: {
                ObservingScreen screen = this.screen;
                // A value that is not a List fails here with ClassCastException.
                List list = (List) o;
                screen.updateList(screen.listTarget, list);
                return;
            }
        }
    }
}
