package talnolor

import android.view.MenuItem
import com.google.android.material.navigation.NavigationView
import de.talnolor.spf.R

/**
 * The image menu of a kids-app favorite: take a photo, choose one from the gallery or pick an
 * avatar icon for the favorite [editor] edits.
 */
class EditFavoriteImageMenuListener(private val editor: KidsFavoriteEditController) : NavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.kidsapp_action_camera -> editor.takePhoto()
            R.id.kidsapp_action_gallery -> editor.pickImage()
            R.id.kidsapp_action_choose_avatar -> editor.selectIcon()
        }
        return true
    }
}
