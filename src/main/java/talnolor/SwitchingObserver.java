/*
 * Change listener for the push subscriptions screen that updates one of two sections, chosen by
 * type.
 */
package talnolor;

import java.util.List;

public final class SwitchingObserver implements ValueChangedListener {
    public final int type;
    public final PushSubscriptionsFragment screen;

    public SwitchingObserver(PushSubscriptionsFragment screen, int type) {
        this.type = type;
        this.screen = screen;
    }

    @Override
    public final void onChanged(Object o) {
        // type 0 observes a flag, any other type observes a list
        switch (type) {
            case 0: {
                PushSubscriptionsFragment screen = this.screen;
                // An identity check: the RSS section is selected only for the Boolean.TRUE
                // instance, and null or false deselects it.
                screen.setSectionSelected(o == Boolean.TRUE, screen.rssSection);
                return;
            }
            default: {
                PushSubscriptionsFragment screen = this.screen;
                // Raw cast, so a value that is not a list throws ClassCastException.
                List list = (List) o;
                screen.updateSection(screen.regionSection, list);
                return;
            }
        }
    }
}
