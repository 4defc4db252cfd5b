/*
 * Connects avatar editing to the kids app view model. A bottom sheet menu is opened for the user,
 * and a photo callback either turns a delivered bitmap into the new avatar or shows a long toast
 * on failure. The store and the callback are both set up once, at construction.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.spf.R
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.UiUtils

class AvatarPhotoHelper(
  val context: Context,
  val viewNavigation: TalnolorViewHost,
  val avatarViewModel : KidsAppAvatarViewModel) {

  val imageCache: AvatarStore
  val photoCallback: PhotoCallback

  init {
    imageCache = AvatarStore.getInstance(context)
    photoCallback = object : PhotoCallback {
      override fun onPhotoTaken(bitmap: Bitmap?) {
        // A null bitmap is ignored without any message, so the current avatar stays unchanged.
        if (bitmap != null) {
          avatarViewModel.setAvatar(Avatar(null, BitmapDrawable(context.resources, bitmap)))
        }
      }

      override fun onPhotoError() {
        UiUtils.showToast(context, R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
      }
    }
  }

  fun showEditAvatarMenu(fragmentManager: FragmentManager, hostScreen: TalnolorScreen) {
    TalnolorBottomSheetMenu(de.talnolor.android.R.menu.haf_kidsapp_edit_avatar_image_menu, MultiListener(this, hostScreen, 2))
      .show(fragmentManager, "editAvatarIconMenu")
  }
}
