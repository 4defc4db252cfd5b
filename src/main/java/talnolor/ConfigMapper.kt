/*
 * Turns a value into a derived setting or display value. The conversion is picked by the integer
 * mode given to the instance. The companion holds one shared instance per mode, and apply matches
 * its own mode against those instances' modes. Most branches cast the input to the type they
 * expect, so the caller must pass that type or the cast throws.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.spf.R
import de.talnolor.utils.Text

class ConfigMapper(@JvmField val mMode: Int) : ValueMapper<Any?, Any?> {

    override fun apply(o: Any?): Any? {
        return when (mMode) {
            // True only when the REQUEST_NOW_BUTTON_SHOW flag (default true) is on and both the
            // params and their date are non-null.
            REQUEST_NOW_BUTTON_VISIBLE.mMode -> {
                val details = o as StationTableParams?
                MainConfig.instance.getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && details != null && details.date != null
            }
            SETTINGS_SCREEN_ENABLED.mMode -> (o as MapConfiguration).isSettingsScreenEnabled
            SHOW_LIST_FLYOUT_ENABLED.mMode -> (o as MapConfiguration).isShowListFlyoutEnabled
            PLANNER_ACTIONBAR_HIDDEN.mMode -> ("planner" == (o as MapConfiguration).name && MainConfig.instance.getBoolean("MAP_PLANNER_HIDE_ACTIONBAR", false)) && MainConfig.instance.getBoolean("USE_NAVIGATION_DRAWER", true)
            // A null input stays null instead of being inverted.
            INVERT_BOOLEAN.mMode -> { (o as Boolean?)?.not() }
            // The input is cast to a non-null Boolean, so null throws here.
            PAUSE_ALARMS_TEXT.mMode -> Text.FromResource(if (o as Boolean) R.string.haf_push_pause_alarms_pause else R.string.haf_push_pause_alarms_active)
            else -> (o as Int) > 0
        }
    }

    companion object {
        @JvmField val REQUEST_NOW_BUTTON_VISIBLE = ConfigMapper(0)
        @JvmField val SETTINGS_SCREEN_ENABLED = ConfigMapper(1)
        @JvmField val SHOW_LIST_FLYOUT_ENABLED = ConfigMapper(2)
        @JvmField val PLANNER_ACTIONBAR_HIDDEN = ConfigMapper(3)
        @JvmField val INVERT_BOOLEAN = ConfigMapper(4)
        /**
         * Has no branch of its own in apply, so it falls to the Int test like POSITIVE_INTEGER: 3
         * gives true, 0 or -2 gives false.
         */
        @JvmField val NON_EMPTY_PLANNER_INPUT = ConfigMapper(5)
        @JvmField val PAUSE_ALARMS_TEXT = ConfigMapper(6)
        @JvmField val POSITIVE_INTEGER = ConfigMapper(7)
    }
}
