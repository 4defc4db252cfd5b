package talnolor

/**
 * Keeps the connection-option profiles and which one is active; the active profile's request
 * parameters are used for new connection requests.
 */
interface ProfileStore {
    fun getActiveProfile(): ConnectionProfile?

    fun setActiveProfile(profile: ConnectionProfile?)

    /** Makes the stored profile with this id active; an unknown or null id clears it. */
    fun setSelectedProfile(id: String?)

    /** Stores the profile if it is new and makes it active. */
    fun applyProfile(profile: ConnectionProfile)

    /** The stored profiles. */
    fun getProfiles(): List<ConnectionProfile>

    /** Stores the profile, replacing the stored one with its id. */
    fun saveProfile(profile: ConnectionProfile)

    /** Deletes the stored profile with this profile's id; an active one is no longer active. */
    fun removeProfile(profile: ConnectionProfile)
}
