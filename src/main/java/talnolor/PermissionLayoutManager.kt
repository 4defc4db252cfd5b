package talnolor

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout of the permission list on the settings screen. The list sits inside the screen's scroll
 * view and shows all its rows, so it does not scroll by itself.
 */
class PermissionLayoutManager(val screen: SettingsFragment, context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
