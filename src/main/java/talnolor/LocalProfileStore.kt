/*
 * Keeps connection profiles in the preferences file connection_profiles and matches them by
 * profileId. Every read decodes the whole stored array, and every change rewrites it in full, with
 * no cache in between. Because writes use apply, each one is visible to later reads at once.
 */
package talnolor

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonArray
import com.google.gson.JsonParser

/**
 * Keeps the profiles in the app's preferences: a JSON array of serialized profiles and the id
 * of the active one.
 */
open class LocalProfileStore(private val serializer: ValueConverter) : ProfileStore {

    /**
     * AppContextHolder.context must be set before any method here runs, or the !! throws.
     */
    private val prefs: SharedPreferences
        get() = AppContextHolder.context!!.getSharedPreferences("connection_profiles", Context.MODE_PRIVATE)

    private fun loadProfiles(): MutableList<ConnectionProfile> {
        val stored = prefs.getString(KEY_PROFILES, null) ?: return mutableListOf()
        return JsonParser.parseString(stored).asJsonArray.map { serializer.decode(it.asString) }.toMutableList()
    }

    private fun saveProfiles(profiles: List<ConnectionProfile>) {
        val array = JsonArray()
        profiles.forEach { array.add(serializer.encode(it)) }
        prefs.edit().putString(KEY_PROFILES, array.toString()).apply()
    }

    override fun getActiveProfile(): ConnectionProfile? {
        val id = prefs.getString(KEY_ACTIVE, null) ?: return null
        return loadProfiles().firstOrNull { it.profileId == id }
    }

    override fun setActiveProfile(profile: ConnectionProfile?) {
        prefs.edit().putString(KEY_ACTIVE, profile?.profileId).apply()
    }

    override fun setSelectedProfile(id: String?) {
        // An unknown or null id finds no profile, so the active id is cleared: putString with null
        // removes the key.
        setActiveProfile(loadProfiles().firstOrNull { it.profileId == id })
    }

    override fun applyProfile(profile: ConnectionProfile) {
        val profiles = loadProfiles()
        // A profile already stored under the same id is kept as stored, not replaced; only the
        // active id changes.
        if (profiles.none { it.profileId == profile.profileId }) {
            profiles.add(profile)
            saveProfiles(profiles)
        }
        setActiveProfile(profile)
    }

    override fun getProfiles(): List<ConnectionProfile> = loadProfiles()

    override fun saveProfile(profile: ConnectionProfile) {
        val profiles = loadProfiles()
        val index = profiles.indexOfFirst { it.profileId == profile.profileId }
        // Replacing in place keeps the profile's position in the list; a new id is appended.
        if (index >= 0) profiles[index] = profile else profiles.add(profile)
        saveProfiles(profiles)
    }

    override fun removeProfile(profile: ConnectionProfile) {
        // The active id is cleared first when the removed profile is the active one, so
        // getActiveProfile then gives null.
        if (prefs.getString(KEY_ACTIVE, null) == profile.profileId) setActiveProfile(null)
        saveProfiles(loadProfiles().filter { it.profileId != profile.profileId })
    }

    private companion object {
        const val KEY_PROFILES = "profiles"
        const val KEY_ACTIVE = "active"
    }
}
