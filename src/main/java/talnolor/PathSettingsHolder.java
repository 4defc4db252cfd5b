package talnolor;

/**
 * Holds the date and time settings a request is searched with.
 */
public interface PathSettingsHolder {

    void setPathSettings(TalnolorDateTime settings);

    TalnolorDateTime getPathSettings();
}
