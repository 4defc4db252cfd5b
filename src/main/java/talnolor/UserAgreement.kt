package talnolor

import android.content.Context

/**
 * The user's agreement to push notifications (PUSH_USER_AGREEMENT_REQUIRED), given or revoked in
 * the settings. While a revocation is being synced with the push server, "removing" is set.
 */
object UserAgreement {
    private const val STORE = "pushuseragreement"
    private const val KEY_ACCEPTED = "accepted"
    private const val KEY_REMOVING = "removing"

    @JvmStatic
    fun hasAgreed(context: Context?): Boolean =
        PreferencesStorage.openPlainStorage(STORE)[KEY_ACCEPTED] == "1"

    @JvmStatic
    fun setAccepted(context: Context?, accepted: Boolean) {
        PreferencesStorage.openPlainStorage(STORE)[KEY_ACCEPTED] = if (accepted) "1" else null
    }

    @JvmStatic
    fun setRemoving(context: Context?, removing: Boolean) {
        PreferencesStorage.openPlainStorage(STORE)[KEY_REMOVING] = if (removing) "1" else null
    }
}
