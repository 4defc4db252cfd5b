package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import org.json.JSONArray
import org.json.JSONObject

/**
 * The stored emergency contacts, kept in the app's private preferences. [contactList] always holds
 * the current list, in the order the contacts were added.
 */
class EmergencyContactStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    private val mutableContactList = MutableLiveData<List<EmergencyContact>>(read())

    val contactList: LiveData<List<EmergencyContact>> = mutableContactList

    /** Adds the contact, or replaces the stored one with the same phone number. */
    @Synchronized
    fun save(contact: EmergencyContact) {
        val contacts = read().filter { it.phoneNumber != contact.phoneNumber } + contact
        write(contacts)
    }

    /** Removes the contact with this contact's phone number. */
    @Synchronized
    fun delete(contact: EmergencyContact) {
        write(read().filter { it.phoneNumber != contact.phoneNumber })
    }

    private fun read(): List<EmergencyContact> {
        val array = JSONArray(prefs.getString(KEY_CONTACTS, null) ?: "[]")
        return (0 until array.length()).map { i ->
            val json = array.getJSONObject(i)
            EmergencyContact(json.getString("phoneNumber"), if (json.isNull("name")) null else json.getString("name"))
        }
    }

    private fun write(contacts: List<EmergencyContact>) {
        val array = JSONArray()
        contacts.forEach { array.put(JSONObject().put("phoneNumber", it.phoneNumber).put("name", it.name ?: JSONObject.NULL)) }
        prefs.edit().putString(KEY_CONTACTS, array.toString()).apply()
        mutableContactList.postValue(contacts)
    }

    companion object {
        private const val PREFS_NAME = "haf_emergency_contacts"
        private const val KEY_CONTACTS = "contacts"
    }
}
