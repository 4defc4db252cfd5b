package talnolor

import android.content.Context
import de.talnolor.data.Journey

/**
 * The journey the user took as "my train", kept in the preferences so that it survives a restart.
 * Null while no train is taken.
 */
object MyTrainStore {

    private const val PREFS_NAME = "mytrain"
    private const val KEY_JOURNEY = "journey"

    private val prefs
        get() = PreferencesStorage.contextHolder.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    var current: Journey?
        get() = prefs.getString(KEY_JOURNEY, null)?.let { JsonSerializers.parseJourney(it) }
        set(journey) {
            if (journey == null) {
                prefs.edit().remove(KEY_JOURNEY).apply()
            } else {
                prefs.edit().putString(KEY_JOURNEY, JsonSerializers.journeyToJson(journey)).apply()
            }
        }
}
