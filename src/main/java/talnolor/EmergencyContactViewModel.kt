/*
 * Exposes the stored emergency contacts as LiveData and derives from them whether another contact
 * may be added, re-evaluated on each list change.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import de.talnolor.emergencycontact.storage.room.EmergencyContact

class EmergencyContactViewModel(application: Application) : AndroidViewModel(application) {
    val contacts: LiveData<List<EmergencyContact>>
    val canAddContact: LiveData<Boolean>

    init {
        val store = EmergencyContactStoreProvider.getStore(application)
        contacts = store.contactList
        canAddContact = LiveDataTransformations.map(contacts, ContactLimitMapper())
    }

    class ContactLimitMapper : ValueMapper<List<EmergencyContact>, Boolean> {
        override fun apply(contacts: List<EmergencyContact>): Boolean {
            // With the limit on and maxCount 5, a list of 4 gives true and a list of 5 gives
            // false; with the limit off the result is always true.
            return !limitEnabled || contacts.size < maxCount
        }
    }

    companion object {
        val limitEnabled: Boolean = TalnolorAppConfig.instance.getBoolean("EMERGENCY_CONTACT_LIMIT_ENABLED", false)
        val maxCount: Int = TalnolorAppConfig.instance.settings.getInt("EMERGENCY_CONTACT_MAX_COUNT", 5)
    }
}
