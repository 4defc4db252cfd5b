package talnolor

import android.graphics.Bitmap
import android.view.MenuItem
import android.view.View
import com.google.android.material.navigation.NavigationView
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.PhotoShooter

/**
 * The items of the menu for a contact's image: take a photo, choose one from the gallery, or
 * remove the image. The picture (null when removed) goes to [onImage].
 */
class EditContactImageMenuListener(
    val onImage: (Bitmap?) -> Unit,
    val view: View,
    val resultHost: TalnolorScreen,
    val permissionHost: TalnolorScreen
) : NavigationView.OnNavigationItemSelectedListener {

    private val callback = object : PhotoCallback {
        override fun onPhotoTaken(picture: Bitmap?) {
            // Without a picture the image stays as it was.
            if (picture != null) {
                onImage(picture)
            }
        }

        override fun onPhotoError() {
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            de.talnolor.spf.R.id.menu_contact_image_camera ->
                PhotoShooter(resultHost.requireContext(), resultHost, permissionHost, callback, null).checkPermissionsAndTakePhoto()
            de.talnolor.spf.R.id.menu_contact_image_gallery ->
                GalleryImagePicker(resultHost, view, callback).chooseImage()
            de.talnolor.spf.R.id.menu_contact_image_delete -> onImage(null)
            else -> return false
        }
        return true
    }
}
