/*
 * Picking runs in two steps that depend on callbacks from the screen. chooseImage either opens the
 * gallery at once or first asks for the read permission and waits for onPermissionCheckResult.
 * openGallery registers the picker for activity results before it starts the content intent.
 * onActivityResult then decodes the chosen picture, applies the mask and passes it to the
 * callback. Each listener is added for one request and removed once its matching reply arrives, so
 * a picker can be used again.
 */
package de.talnolor.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import de.talnolor.spf.R
import de.talnolor.utils.material.SnackbarUtils
import talnolor.ActivityResultHandler
import talnolor.ClickActionListener
import talnolor.PermissionCheckListener
import talnolor.TalnolorScreen

/**
 * Lets the user choose a picture from the gallery. The picture is cut to the mask set with
 * [setMaskResourceId] and handed to [callback]. Without the permission to read pictures a
 * snackbar on [view] offers the app's permission settings.
 */
class GalleryImagePicker(
    private val screen: TalnolorScreen,
    private val view: View,
    private val callback: PhotoCallback
) : ActivityResultHandler, PermissionCheckListener {

    /**
     * 0 means no mask until setMaskResourceId is called.
     */
    @DrawableRes
    private var maskResId = 0

    /** The activity of the screen; the permission settings open from it. */
    val activity: Activity
        get() = screen.requireActivity()

    fun setMaskResourceId(@DrawableRes maskResId: Int): GalleryImagePicker {
        this.maskResId = maskResId
        return this
    }

    fun chooseImage() {
        // From TIRAMISU on, the READ_EXTERNAL_STORAGE check is skipped. Below it, a missing grant
        // is requested and the answer comes back through onPermissionCheckResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(screen.requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            openGallery()
        } else {
            screen.addPermissionCheckListener(this)
            screen.requestPermissionsCompat(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION)
        }
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // The listener is added before starting so that the result can reach it. If no activity
        // handles the intent, the listener is removed again and the callback gets onPhotoError.
        screen.addOnActivityResultListener(this)
        try {
            screen.startActivityForResult(intent, REQUEST_IMAGE)
        } catch (e: ActivityNotFoundException) {
            screen.removeOnActivityResultListener(this)
            callback.onPhotoError()
        }
    }

    override fun onPermissionCheckResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION) return
        screen.removePermissionCheckListener(this)
        // An empty grantResults counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openGallery()
        } else {
            val snackbar = SnackbarUtils.createSnackbar(view, R.string.haf_permission_gallery_denied, Snackbar.LENGTH_LONG)
            snackbar.setAction(R.string.haf_settings, ClickActionListener(this, 22))
            snackbar.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_IMAGE) return
        screen.removeOnActivityResultListener(this)
        val uri = data?.data
        // A cancelled pick or a result without a URI ends here without calling the callback.
        if (resultCode != Activity.RESULT_OK || uri == null) return
        val context = screen.requireContext()
        // A stream that cannot be opened, a failed decode or a thrown exception all give null,
        // which is reported as onPhotoError.
        val picture = try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (picture == null) {
            callback.onPhotoError()
            return
        }
        // With no mask, GraphicUtils.mask returns the picture unchanged.
        val mask = if (maskResId != 0) ContextCompat.getDrawable(context, maskResId) else null
        callback.onPhotoTaken(GraphicUtils.mask(picture, mask))
    }

    companion object {
        /**
         * These codes tell this picker's replies apart from other requests on the same screen.
         * Both handlers return early on any other code.
         */
        const val REQUEST_IMAGE = 558
        const val REQUEST_PERMISSION = 559
    }
}
