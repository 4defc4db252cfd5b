/*
 * Lists the stored emergency contacts and lets the user add or remove them. The view model
 * supplies the list and the add flag as LiveData, and each emission rebuilds the item views.
 * Deleting asks for confirmation and then goes to the shared store. Adding opens the phone-number
 * picker, whose result arrives in onActivityResult under REQUEST_PICK_CONTACT and is saved to the
 * same store.
 */
package talnolor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils

/**
 * Screen of the emergency contacts: each stored contact can be called, texted or removed, and a
 * contact from the phone's address book can be added while the limit allows it.
 */
class EmergencyContactsFragment : TalnolorScreen() {

    lateinit var viewModel: EmergencyContactViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so that onCreateView can observe it. It is scoped to this fragment
        // and built by the application factory.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(EmergencyContactViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_helpers)
        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_emergency_contacts, container, false)
        // Each view is looked up as nullable, so a layout without one skips that part; without the
        // list, no items are shown.
        val list = view.findViewById<ViewGroup?>(R.id.list_emergency_contacts)
        val emptyText = view.findViewById<View?>(R.id.text_emergency_contacts_empty)
        val addButton = view.findViewById<View?>(R.id.button_emergency_contacts_add)

        addButton?.setOnClickListener { pickContact() }
        // A null value counts as false, so the button stays hidden.
        viewModel.canAddContact.observe(viewLifecycleOwner) { canAdd -> ViewUtils.setVisible(addButton, canAdd == true) }
        // Each emission removes all item views and inflates one per contact; a null or empty list
        // shows the empty text instead.
        viewModel.contacts.observe(viewLifecycleOwner) { contacts ->
            list?.removeAllViews()
            contacts.orEmpty().forEach { contact -> list?.addView(createContactView(inflater, list, contact)) }
            ViewUtils.setVisible(emptyText, contacts.isNullOrEmpty())
        }
        return view
    }

    private fun createContactView(inflater: LayoutInflater, parent: ViewGroup, contact: EmergencyContact): View {
        val item = inflater.inflate(de.talnolor.android.R.layout.haf_view_emergency_contact, parent, false)
        // A contact without a name shows its phone number, the same fallback the delete dialog
        // uses.
        item.findViewById<TextView?>(R.id.text_emergency_contact_name)?.text = contact.name ?: contact.phoneNumber
        item.findViewById<TextView?>(R.id.text_emergency_contact_phone)?.text = contact.phoneNumber
        item.findViewById<View?>(R.id.button_emergency_contact_call)?.setOnClickListener {
            if (!AppUtils.dialPhoneNumber(requireContext(), contact.phoneNumber)) {
                UiUtils.showToast(context, R.string.haf_emergency_no_phone_app)
            }
        }
        item.findViewById<View?>(R.id.button_emergency_contact_sms)?.setOnClickListener {
            if (!AppUtils.sendSMS(requireContext(), "", contact.phoneNumber)) {
                UiUtils.showToast(context, R.string.haf_emergency_no_sms_app)
            }
        }
        item.findViewById<View?>(R.id.button_emergency_contact_delete)?.setOnClickListener { askDelete(contact) }
        return item
    }

    /**
     * The store deletes by phone number, so confirming removes every stored entry with this
     * number.
     */
    private fun askDelete(contact: EmergencyContact) {
        // Only the positive button deletes; cancel just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(TalnolorTextUtils.fromHtml(getString(R.string.haf_emergency_ask_delete_contact, contact.name ?: contact.phoneNumber)))
            .setPositiveButton(R.string.haf_delete) { _, _ -> EmergencyContactStoreProvider.getStore(requireContext()).delete(contact) }
            .setNegativeButton(R.string.haf_cancel, null)
            .show()
    }

    @Suppress("DEPRECATION")
    private fun pickContact() {
        // Picks from the address book's phone-number rows, so the returned URI points at a single
        // number.
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
        try {
            // If no app handles the pick, the exception becomes a toast.
            startActivityForResult(intent, REQUEST_PICK_CONTACT)
        } catch (e: ActivityNotFoundException) {
            UiUtils.showToast(context, R.string.haf_emergency_no_contacts_app)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Results of other requests, cancelled picks and results without a URI are ignored.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || uri == null) return
        // The order fixes the indexes read below: 0 is the number and 1 the display name.
        val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
        requireContext().contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                // Only the first row is read, and a null number skips the save. Because save
                // replaces any stored contact with the same number, picking a number twice keeps
                // one entry with the newer name, which may be null.
                EmergencyContactStoreProvider.getStore(requireContext()).save(EmergencyContact(cursor.getString(0), cursor.getString(1)))
            }
        }
    }

    companion object {
        const val REQUEST_PICK_CONTACT = 4711
    }
}
