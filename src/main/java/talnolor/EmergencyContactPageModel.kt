package talnolor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.emergencycontact.storage.room.EmergencyContact
import de.talnolor.utils.livedata.Event

/**
 * The emergency contact edited on the kids onboarding: name, phone number and photo as entered
 * (bound to the page's views), the contact they were last committed as ([contact], also stored
 * with the app's emergency contacts), and the
 * states of the views that depend on them. It is the page's step state: the user may go on once
 * a phone number is entered.
 */
open class EmergencyContactPageModel(val imageLoader: ImageLoader, val contactResolver: ContactResolver) : StepState {

    /** A committed emergency contact; the phone number identifies it. */
    class Contact(val phoneNumber: String, val name: String?, val drawable: Drawable?)

    val name = MutableLiveData("")
    val phoneNumber = MutableLiveData("")
    val photo = MutableLiveData<Drawable>()

    /** The title shown for the contact, see [updateTitle]. */
    val title = MutableLiveData<String?>()

    /** Messages for the page, each shown once. */
    val events = MutableLiveData<Event<CharSequence>>()

    var contact: Contact? = null

    val emergencyContact: Contact?
        get() = contact

    private val phoneNumberGiven = MediatorLiveData<Boolean>().apply {
        addSource(phoneNumber) { value = !it.isNullOrBlank() }
    }

    override fun isStepValid(): LiveData<Boolean> = phoneNumberGiven

    fun formatTitle(title: String): String = title.trim()

    /** The title for the contact with the given id (its phone number); null without an id. */
    fun createTitle(contactId: String?): String? = contactId?.let { formatTitle(it) }

    /** Sets [title] from the entered name. */
    fun updateTitle() {
        title.value = name.value?.let { formatTitle(it) }
    }

    /** Takes a new photo; null removes the photo. */
    fun updateContactImage(picture: Bitmap?) {
        photo.value = picture?.let { imageLoader.toDrawable(it) }
    }

    /** Takes the entered values as the contact and stores it with the app's emergency contacts. */
    fun commit() {
        contact = Contact(phoneNumber.value.orEmpty(), name.value, photo.value)
        EmergencyContactStoreProvider.getStore(contactResolver.context).save(EmergencyContact(phoneNumber.value.orEmpty(), name.value))
        updateTitle()
    }

    /** The title of a view showing the contact; pending until the contact is committed. */
    abstract class Binding(val owner: EmergencyContactPageModel) {
        var title: String? = null
        var showPending = false

        abstract fun update()
    }

    /** The state of the contact's photo in a view. */
    abstract class ContactImageState(val controller: EmergencyContactPageModel) {
        var hasImage = false
        var isImageChanged = false

        abstract fun update()
    }

    /** A list item showing the contact's title; changed while it differs from the committed name. */
    abstract class Item(val outer: EmergencyContactPageModel) {
        var title: String? = null
        var changed = false

        abstract fun update()
    }
}
