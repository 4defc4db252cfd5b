/*
 * Tests or extracts a value, with the operation chosen by the instance's integer mode and one
 * shared instance per mode in the companion. Mode 1 has no named instance and returns the path of
 * a Path. Any mode without a branch, EVENT_GROUP_ENABLED among them, reads the enabled flag of an
 * EventGroupConfiguration.
 */
package talnolor

import de.talnolor.data.request.events.EventGroupConfiguration
import de.talnolor.maps.data.MapConfiguration

class ConfigTester(@JvmField val mMode: Int) : ValueMapper<Any?, Any?> {


	override fun apply(value: Any?): Any? = when (mMode) {

		NULL_VALUE.mMode -> null
		1 -> (value as Path).path
		SETTINGS_BUTTON_BAR_SHORTCUT.mMode -> (value as MapConfiguration).isSettingsButtonBarShortcutEnabled
		POSITIVE_COUNT.mMode -> (value as Int) > 0
		NON_EMPTY_LIST.mMode -> (value as List<*>).isNotEmpty()
		PLANNER_TRAVEL_ENABLED.mMode -> {
			val input = value as List<*>
			// Feature 8 must be present; after that, the result is true if showWhenEmpty is set or
			// the list has entries.
			TalnolorAppConfig.instance.hasFeature(8) && (TalnolorAppConfig.instance.showWhenEmpty() || input.isNotEmpty())
		}
		POSITIVE_INTEGER.mMode -> (value as Int) > 0
		else -> (value as EventGroupConfiguration).isEnabled()
	}


	companion object {

		@JvmField val NULL_VALUE = ConfigTester(0)
		@JvmField val SETTINGS_BUTTON_BAR_SHORTCUT = ConfigTester(2)
		@JvmField val POSITIVE_COUNT = ConfigTester(3)
		@JvmField val NON_EMPTY_LIST = ConfigTester(4)
		@JvmField val PLANNER_TRAVEL_ENABLED = ConfigTester(5)
		@JvmField val POSITIVE_INTEGER = ConfigTester(6)
		@JvmField val EVENT_GROUP_ENABLED = ConfigTester(7)
	}
}
