package talnolor;

import de.talnolor.app.screennavigation.ScreenNavigation;

/**
 * Gives access to a {@link ScreenNavigation} instance
 */
public interface ScreenNavigationProvider {

    /**
     * @return the {@link ScreenNavigation} instance
     */
    ScreenNavigation getScreenNavigation();

}
