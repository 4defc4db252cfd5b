/*
 * Gives an enabled flag and access to a Preferences instance.
 */
package talnolor;

public interface ViewState {

    boolean isEnabled();

    Preferences getPreferences();

}
