/*
 * Drives editing of one take-me-there item on top of TakeMeThereViewModel. It opens pickers for
 * the icon, image, location and contact, writes their results into the view model, and saves,
 * deletes or discards the item after confirmation. Results from inserted views come back through
 * FragmentResultManager under keys made from the constructor key plus .icon, .initials or
 * .location, all registered in init against the screen. Photos arrive through PhotoListener,
 * contact picks through ActivityResultCallback, and location choices through the two location
 * listeners. The finishing paths end in close, which clears the view host.
 */
package talnolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar

import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.spf.R
import de.talnolor.utils.DatabaseUtils
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.PhotoShooter
import de.talnolor.utils.TakeMeThereResourceProvider
import de.talnolor.utils.UiUtils
import de.talnolor.utils.material.SnackbarUtils

import java.util.Objects

open class TakeMeThereEditController(
    @JvmField val context: Context,
    val viewHost: TalnolorViewHost,
    @JvmField val viewModel: TakeMeThereViewModel,
    val screen: TalnolorScreen,
    key: String?
) {
    /** The edited screen, as subclasses name it. */
    @JvmField
    val fragment: TalnolorScreen = screen

    /**
     * The suffixes keep this controller's result channels apart: iconRequestKey goes to the icon
     * screen, and locationRequestKey goes to location search and to refineLocation.
     */
    val iconRequestKey: String = StringConcatUtils.withSuffix(key, ".icon")
    val initialsRequestKey: String = StringConcatUtils.withSuffix(key, ".initials")
    val locationRequestKey: String = StringConcatUtils.withSuffix(key, ".location")
    val locationPermissionChecker: LocationPermissionChecker = LocationPermissionChecker(context)
    val contactsPermissionChecker: ContactsPermissionChecker = ContactsPermissionChecker(context)
    /**
     * Cleared before an existing item, one that has an original name, is saved.
     */
    val takeMeThereManager: TakeMeThereManager = TakeMeThereManager(context)

    /** The contacts permission the contact pick needs, as the pick's starters name it. */
    val permissionChecker: ContactsPermissionChecker
        get() = contactsPermissionChecker

    /** The screen that starts the contact pick and gets its result. */
    val activityHost: TalnolorScreen
        get() = screen

    /**
     * Each handler reads one string from the result bundle and writes it into the view model; the
     * location string is turned into a Location by Location.createLocation first.
     */
    init {
        FragmentResultManager.register(iconRequestKey, screen) { _, result ->
            viewModel.setIconKey(result.getString("TakeMeThereIconSelectionScreen.icon"))
        }
        FragmentResultManager.register(initialsRequestKey, screen) { _, result ->
            viewModel.setInitials(result.getString("TakeMeThereIconSelectionScreen.initials"))
        }
        FragmentResultManager.register(locationRequestKey, screen) { _, result ->
            viewModel.setLocation(Location.createLocation(result.getString("LocationSearch.ResultLocation")))
        }
    }

    open fun confirmCancel(confirmed: Runnable) {
        showConfirmDialog(confirmed, context.getString(R.string.haf_takemethere_edit_confirm_cancel))
    }

    open fun confirmDelete(accepted: Runnable) {
        showConfirmDialog(accepted, context.getString(R.string.haf_takemethere_edit_confirm_delete))
    }

    fun confirmOverwrite(accepted: Runnable) {
        // The confirmation text includes the item's current name, the one that clashes with a
        // stored item.
        showConfirmDialog(accepted, context.getString(R.string.haf_takemethere_edit_name_exists, viewModel.getName()))
    }

    /**
     * Always returns true, so the back press is always consumed. With unsaved changes, closing
     * waits for the user's confirmation; otherwise the editor closes at once.
     */
    fun onBackPressed(): Boolean {
        if (viewModel.hasChanges) {
            confirmCancel { close() }
            return true
        }
        close()
        return true
    }

    open fun close() {
        viewHost.clear()
    }

    /**
     * The emoji mask drawable goes to the shooter, and the picture comes back through
     * PhotoListener.
     */
    fun takePhoto() {
        val mask = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask)!!
        PhotoShooter(context, screen, screen, PhotoListener(), mask).checkPermissionsAndTakePhoto()
    }

    /**
     * Gallery picks use the same mask and the same PhotoListener path as the camera.
     */
    fun pickImage() {
        GalleryImagePicker(screen, screen.requireView(), PhotoListener())
            .setMaskResourceId(R.drawable.haf_emoji_mask)
            .chooseImage()
    }

    private fun performSave() {
        // A null saveEnabled value counts as disabled, so nothing is saved and the editor stays
        // open.
        val value = viewModel.saveEnabled.value
        if (value != null && value) {
            // A changed name that already exists in the store stops the save. Accepting the dialog
            // saves the item over the stored one.
            if (!Objects.equals(viewModel.item.name, viewModel.originalName) && TakeMeThereStore.getInstance()
                    .getItem(viewModel.item.name) != null
            ) {
                confirmOverwrite {
                    // This runs after the user accepts, long after save has returned, so save's
                    // catch cannot see this failure; it is handled here with a snackbar instead.
                    try {
                        val originalName = viewModel.originalName
                        if (originalName != null) {
                            takeMeThereManager.clear()
                        }
                        viewModel.save(originalName)
                        close()
                    } catch (ex: IllegalArgumentException) {
                        showSnackbar(R.string.haf_takemethere_saving_error, R.string.haf_takemethere_goto_edit)
                    }
                }
                // Saving waits for the dialog; without this return the item would be saved before
                // the user answers.
                return
            }
            // The name is unchanged or not yet stored, so the item is saved and closed at once.
            val originalName = viewModel.originalName
            if (originalName != null) {
                takeMeThereManager.clear()
            }
            viewModel.save(originalName)
            close()
        }
    }

    /**
     * An IllegalArgumentException thrown during a direct save shows a short toast and closes the
     * editor, dropping the edit.
     */
    fun save() {
        try {
            performSave()
        } catch (ex: IllegalArgumentException) {
            UiUtils.showToast(context, R.string.haf_takemethere_saving_error, Toast.LENGTH_SHORT)
            close()
        }
    }

    /**
     * Menu items are told apart by their order: 0 takes a photo, 1 picks from the gallery, 2
     * removes the image; other orders do nothing but still count as handled.
     */
    open fun showIconMenu(view: View?) {
        val popup = PopupMenuHelper(context, view)
        popup.menuInflater.inflate(de.talnolor.android.R.menu.haf_takemethere_icon_edit, popup.menuBuilder)
        val listener = PopupMenuHelper.OnMenuItemClickListener { menuItem ->
            val order = menuItem.order
            if (order == 0) {
                this.takePhoto()
            } else if (order == 1) {
                this.pickImage()
            } else if (order == 2) {
                viewModel.setImage(null)
            }
            true
        }
        popup.listener = listener
        // if only one option, call directly,
        // else expand.
        if (popup.menuBuilder.size() == 1) {
            // The single item's order still picks the action, so it runs without showing the
            // popup.
            listener.onMenuItemClick(popup.menuBuilder.getItem(0))
        } else {
            popup.show()
        }
    }

    /**
     * Opens location search preset with the current location; the choice comes back under
     * locationRequestKey and the init handler stores it.
     */
    fun selectLocation() {
        val locationSearch = LocationSearchFragment()
        val config = LocationSearchConfiguration()
        config.initialLocation = viewModel.location.value
        locationSearch.putLocationSearchArgs(config, locationRequestKey, null)
        viewHost.insertView(locationSearch, 7)
    }

    fun showIconSelection() {
        // Opens the icon menu without an anchor view.
        showIconMenu(null)
    }

    fun showLocationSelection() {
        selectLocation()
    }

    /** After confirmation the stored item is removed and the editor closes. */
    fun showDeleteConfirmation() {
        confirmDelete {
            viewModel.delete()
            close()
        }
    }

    fun selectIcon() {
        // The current icon key is passed only if one is set; the chosen icon comes back through
        // the iconRequestKey handler registered in init.
        val iconKey = viewModel.iconKey
        val requestKey = iconRequestKey
        val iconScreen = TakeMeThereIconSelectionScreen()
        val args = Bundle()
        if (iconKey != null) {
            args.putString("TakeMeThereIconSelectionScreen.icon", iconKey)
        }
        if (requestKey != null) {
            args.putString("TakeMeThereIconSelectionScreen.requestKey", requestKey)
        }
        iconScreen.arguments = args
        viewHost.insertView(iconScreen, 7)
    }

    private fun showSnackbar(stringError: Int, stringNew: Int) {
        val snackbar =
            SnackbarUtils.createSnackbar(screen.requireView(), stringError, Snackbar.LENGTH_LONG)
        // The snackbar's action button closes the editor.
        snackbar.setAction(snackbar.context.getText(stringNew)) { close() }
        snackbar.show()
    }

    /**
     * Only the yes button runs the action; no just dismisses the dialog.
     */
    private fun showConfirmDialog(yesPressed: Runnable, message: String?) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.haf_yes) { _, _ ->
            yesPressed.run()
        }
        builder.setNegativeButton(R.string.haf_no, null)
        builder.show()
    }

    inner class LocationSelectionCallback : OnLocationSelectedListener {
        /**
         * Non-null locations are posted to the main looper, so the view model is updated on the
         * main thread whatever thread calls back; null is ignored.
         */
        override fun onLocationSelected(location: Location?, type: Int) {
            if (location != null) {
                Handler(Looper.getMainLooper()).post { viewModel.setLocation(location) }
            }
        }
    }

    /**
     * Handles only request code 555 and unregisters itself at once, so each listener serves one
     * contact pick. From the picked URI it reads the contact id and loads the contact through
     * ContactResolver. It then sets the name, refines the address into a location, and sets a
     * masked photo or, failing that, initials made from the name.
     */
    open inner class ActivityResultCallback : ActivityResultHandler {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == 555) {
                screen.removeOnActivityResultListener(this)
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val uri = data.data
                    val resolver = ContactResolver(context)
                    var cursor: Cursor? = null
                    // Any query failure or empty cursor gives a null id, which skips the contact
                    // lookup; the cursor is closed in every case.
                    val contactId: Long? = try {
                        cursor = context.contentResolver.query(uri!!, null, null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            DatabaseUtils.getLongOrFallback(cursor, "_id", null)
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        null
                    } finally {
                        cursor?.close()
                    }
                    var contact: ContactInfo? = null
                    if (contactId != null) {
                        val contactCursor = resolver.queryContacts("contact_id=$contactId")
                        if (contactCursor != null) {
                            if (contactCursor.moveToFirst()) {
                                contact = resolver.readContact(contactCursor, true, true)
                            }
                            contactCursor.close()
                        }
                    }
                    if (contact != null) {
                        val name = contact.name
                        val address = contact.address
                        var photo = contact.photo
                        viewModel.setName(name)
                        if (address != null && address.isNotEmpty()) {
                            // Each run of line breaks becomes one comma and space, so a two-line
                            // address "A\n\rB" becomes the one-line search text "A, B".
                            val justSearchable = address.replace("[\\n\\r]+".toRegex(), ", ")
                            // The refined location comes back under locationRequestKey like a
                            // normal search result.
                            refineLocation(viewHost, Location(justSearchable), LocationSearchResult(locationRequestKey, null), 0)
                        } else {
                            // A contact without an address clears any location set before.
                            viewModel.setLocation(null)
                        }
                        if (photo != null) {
                            photo = GraphicUtils.mask(photo, ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask))
                        }
                        // If masking yields no bitmap, the name's initials are used instead.
                        if (photo != null) {
                            viewModel.setImage(photo)
                        } else if (name != null) {
                            viewModel.setInitials(TakeMeThereResourceProvider.makeInitials(name))
                        }
                    }
                }
            }
        }
    }

    /** The result of the contact pick (request 555); [tag] is not used. */
    inner class ContactResultListener(tag: Any?) : ActivityResultCallback()

    inner class PhotoListener : PhotoCallback {
        /**
         * A null picture is ignored, and the current image stays.
         */
        override fun onPhotoTaken(picture: Bitmap?) {
            if (picture != null) {
                viewModel.setImage(picture)
            }
        }

        /**
         * Shows a long toast and logs the error; the view model is not touched.
         */
        override fun onPhotoError() {
            UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
            Log.e("TMT", "canot take photo")
        }
    }

    inner class LocationResultListener : OnLocationSelectedListener {
        /**
         * A current-position pick is resolved by LocationFinder, which reports back to this same
         * listener. Locations marked for refining go through refineLocation with the result key.
         * Other locations are posted to the main thread and set in the view model.
         */
        override fun onLocationSelected(location: Location?, resultHandler: Int) {
            if (location != null) {
                // locations of type 98 are resolved before they are used
                if (location.type == Location.TYP_CURRENT_POS) {
                    LocationFinder(context, this, resultHandler).findLocation()
                } else if (location.isToRefine) {
                    refineLocation(viewHost, location, LocationSearchResult(locationRequestKey, null), 0)
                } else {
                    Handler(Looper.getMainLooper()).post { viewModel.setLocation(location) }
                }
            }
        }
    }
}
