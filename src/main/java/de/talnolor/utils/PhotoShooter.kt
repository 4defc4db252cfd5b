/*
 * Runs one photo request through two hosts: the permission host answers the camera permission
 * request, and the result host returns the camera app's result. Each step registers this object as
 * a listener before its request and removes it once its own request code comes back, so answers
 * for other requests are passed over. A granted permission leads straight into takePhoto.
 */
package de.talnolor.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import talnolor.ActivityResultHandler
import talnolor.PermissionCheckListener
import talnolor.TalnolorScreen

/**
 * Takes a photo with the camera app, after asking for the camera permission when needed. The
 * picture is cut to [mask] (when given) and handed to [callback]; a refused permission, a missing
 * camera app or an empty result go to [PhotoCallback.onPhotoError].
 */
class PhotoShooter(
    val context: Context,
    private val resultHost: TalnolorScreen,
    private val permissionHost: TalnolorScreen,
    private val callback: PhotoCallback,
    private val mask: Drawable?
) : ActivityResultHandler, PermissionCheckListener {

    fun checkPermissionsAndTakePhoto() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        } else {
            // Registered before asking, so the answer for REQUEST_PERMISSION reaches
            // onPermissionCheckResult.
            permissionHost.addPermissionCheckListener(this)
            permissionHost.requestPermissionsCompat(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
        }
    }

    fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        resultHost.addOnActivityResultListener(this)
        try {
            resultHost.startActivityForResult(intent, REQUEST_PHOTO)
        } catch (e: ActivityNotFoundException) {
            // Undo the registration, since no result will arrive for a request that never started.
            resultHost.removeOnActivityResultListener(this)
            callback.onPhotoError()
        }
    }

    override fun onPermissionCheckResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_PERMISSION) return
        permissionHost.removePermissionCheckListener(this)
        // An empty result, as after an interrupted request, counts as refused.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            takePhoto()
        } else {
            callback.onPhotoError()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_PHOTO) return
        resultHost.removeOnActivityResultListener(this)
        // A cancelled capture ends here without any callback.
        if (resultCode != Activity.RESULT_OK) return
        // Without an output target, the camera app returns only a small bitmap in the "data"
        // extra.
        val picture = data?.extras?.get("data") as? Bitmap
        if (picture == null) {
            callback.onPhotoError()
        } else {
            callback.onPhotoTaken(GraphicUtils.mask(picture, mask))
        }
    }

    companion object {
        const val REQUEST_PHOTO = 556
        const val REQUEST_PERMISSION = 557
    }
}
