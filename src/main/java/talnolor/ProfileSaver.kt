package talnolor

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.UiUtils

/** Saves a new connection profile as the active one and tells the user. */
class ProfileSaver(private val context: Context) {

    fun save(profile: ConnectionProfile) {
        ProfileRepository.getRepository().saveProfile(profile, true)
        UiUtils.showToast(context, R.string.haf_profiles_saved_message)
    }
}
