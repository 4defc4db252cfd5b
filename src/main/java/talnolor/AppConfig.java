package talnolor;

import de.talnolor.app.MainConfig;

/**
 * The app's configuration under the name some callers use: the last {@link MainConfig} made,
 * set by its constructor.
 */
public final class AppConfig {

    public static MainConfig instance;

    private AppConfig() {
    }
}
