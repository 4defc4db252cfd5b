package talnolor

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.ContactsContract

/**
 * Reads contacts of the address book: the data rows of the contacts a selection names, and from
 * them name, postal address and photo of one contact.
 */
class ContactResolver(val context: Context) {

    /** The data rows (name, addresses, photo...) that [selection] selects, e.g. "contact_id=7". */
    fun queryContacts(selection: String?): Cursor? =
        context.contentResolver.query(ContactsContract.Data.CONTENT_URI, null, selection, null, ContactsContract.Data.CONTACT_ID)

    /**
     * Reads the contact of the cursor's current row from this and its following rows of the same
     * contact; the cursor ends after them.
     */
    fun readContact(cursor: Cursor, withAddress: Boolean, withPhoto: Boolean): ContactInfo {
        val idColumn = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
        val nameColumn = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)
        val typeColumn = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)
        val contactId = if (idColumn >= 0) cursor.getLong(idColumn) else null
        var name: String? = null
        var address: String? = null
        var photo: Bitmap? = null
        do {
            if (contactId != null && cursor.getLong(idColumn) != contactId) break
            if (name == null && nameColumn >= 0) name = cursor.getString(nameColumn)
            when (if (typeColumn >= 0) cursor.getString(typeColumn) else null) {
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE -> if (withAddress && address == null) {
                    val column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS)
                    if (column >= 0) address = cursor.getString(column)
                }
                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE -> if (withPhoto && photo == null) {
                    val column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO)
                    val bytes = if (column >= 0) cursor.getBlob(column) else null
                    if (bytes != null) photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }
            }
        } while (cursor.moveToNext())
        return ContactInfo(name, address, photo)
    }
}
