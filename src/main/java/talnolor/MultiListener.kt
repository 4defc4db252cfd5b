/*
 * Handles selections from the avatar navigation menu. On each selection it casts owner to
 * AvatarPhotoHelper and arg to TalnolorScreen, then dispatches on the item id: take a photo, open
 * the avatar selection screen, or pick a gallery image. Both image paths deliver the result to the
 * helper's photoCallback with the emoji mask applied.
 */
package talnolor

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.android.material.navigation.NavigationView
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.spf.R
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.PhotoShooter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements four unrelated callbacks; kind is consulted only in set(), the others cast owner and
 * arg on their own. Only the avatar menu's listener is reached (AvatarPhotoHelper, kind 2); the
 * other three members stand in MultiListenerLegacy.kt (out of the build).
 */
class MultiListener(
    private val owner: Any,
    private val arg: Any,
    private val kind: Int
) : NavigationView.OnNavigationItemSelectedListener {

    /**
     * The casts run on every call and throw ClassCastException if owner or arg has another type;
     * kind is not read here.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val helper = owner as AvatarPhotoHelper
        val screen = arg as TalnolorScreen
        when (item.getItemId()) {
            R.id.kidsapp_action_camera -> {
                val context: Context = helper.context
                // getDrawable may return null; PhotoShooter then receives a null mask.
                val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask)
                PhotoShooter(helper.context, screen, screen, helper.photoCallback, drawable).checkPermissionsAndTakePhoto()
            }
            R.id.kidsapp_action_choose_avatar -> {
                // The callback is registered before the fragment is shown, and the same key is put
                // in the fragment's REQUEST_KEY argument below, so both must stay equal for the
                // picked avatar to reach AvatarPickCallback.
                FragmentResultManager.register("REQUEST_PICK_AVATAR", screen, AvatarPickCallback(helper, 0))
                val navigation = helper.viewNavigation
                val avatarFragment = AvatarSelectFragment()
                avatarFragment.arguments = bundleOf("REQUEST_KEY" to "REQUEST_PICK_AVATAR")
                navigation.replaceView(avatarFragment, null, 7)
            }
            R.id.kidsapp_action_gallery -> {
                // The gallery path passes the mask as a resource id, where the camera path passes
                // an already loaded drawable.
                GalleryImagePicker(screen, screen.requireView(), helper.photoCallback).setMaskResourceId(R.drawable.haf_emoji_mask).chooseImage()
            }
            else -> {}
        }
        // Returns true for every id, including unmatched ones, so each selection counts as
        // handled.
        return true
    }
}
