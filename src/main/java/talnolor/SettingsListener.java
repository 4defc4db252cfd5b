/*
 * Callback that receives the key and new boolean value of a changed setting.
 */
package talnolor;

public interface SettingsListener {

    public void onSettingChanged(String key, boolean newValue);
}
