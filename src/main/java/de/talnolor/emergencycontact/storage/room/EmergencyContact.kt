package de.talnolor.emergencycontact.storage.room

/**
 * A contact to call or text in an emergency. The phone number identifies the contact.
 */
data class EmergencyContact(
    val phoneNumber: String,
    val name: String?
)
