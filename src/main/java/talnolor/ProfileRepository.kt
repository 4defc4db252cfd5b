package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.spf.R
import de.talnolor.utils.livedata.Event

/**
 * The connection option profiles as the options screens use them: the stored profiles (live),
 * the active one and saving, over the app's [ProfileStore]. The profiles are kept on the device,
 * so there is nothing to reload from a server: [canRefresh] is false and [refreshState] null.
 */
class ProfileRepository(private val store: ProfileStore) {

    private val liveProfiles = MutableLiveData<List<ConnectionProfile>>(store.getProfiles())

    val profiles: LiveData<List<ConnectionProfile>>
        get() = liveProfiles

    /** Errors of loading the profiles, each delivered once; the device store reports none. */
    val error: LiveData<Event<LoadError>> = MutableLiveData()

    /** Whether a reload is running, null as there is no reload. */
    val refreshState: LiveData<Boolean>? = null

    val activeProfile: ConnectionProfile?
        get() = store.getActiveProfile()

    fun hasActiveProfile(): Boolean = activeProfile != null

    fun setActiveProfile(profile: ConnectionProfile?) {
        store.setActiveProfile(profile)
    }

    /** Stores the profile (replacing the one with its id); [activate] also makes it active. */
    fun saveProfile(profile: ConnectionProfile, activate: Boolean) {
        store.saveProfile(profile)
        if (activate) store.setActiveProfile(profile)
        liveProfiles.value = store.getProfiles()
    }

    /** The profile removed last and whether it was active, for [restoreRemovedProfile]. */
    private var removedProfile: ConnectionProfile? = null
    private var removedWasActive = false

    /** Deletes the profile; the last one removed can be brought back by [restoreRemovedProfile]. */
    fun removeProfile(profile: ConnectionProfile) {
        removedWasActive = activeProfile?.profileId == profile.profileId
        removedProfile = profile
        store.removeProfile(profile)
        liveProfiles.value = store.getProfiles()
    }

    /** Stores the profile removed last again (active again if it was); nothing without one. */
    fun restoreRemovedProfile() {
        val profile = removedProfile ?: return
        removedProfile = null
        saveProfile(profile, removedWasActive)
    }

    fun canRefresh(): Boolean = false

    /** Reads the stored profiles again. */
    fun refresh() {
        liveProfiles.value = store.getProfiles()
    }

    companion object {
        private val instance by lazy { ProfileRepository(AppHelpers.getProfileStore()) }

        @JvmStatic
        fun getRepository(): ProfileRepository = instance

        /**
         * The label of the profile button: the name of the active profile as stored in
         * [profiles], a placeholder for a profile without name, empty without an active profile.
         */
        @JvmStatic
        fun getProfileName(context: Context, profiles: List<ConnectionProfile>?, activeProfile: ConnectionProfile?): String {
            if (activeProfile == null) return ""
            val name = profiles?.firstOrNull { it.profileId == activeProfile.profileId }?.name ?: activeProfile.name
            return if (name.isNullOrEmpty()) context.getString(R.string.haf_option_active_profile_noname) else name
        }
    }
}
