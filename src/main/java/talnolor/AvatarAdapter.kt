/*
 * Lists the avatars of an AvatarStore as image items and highlights the saved one: init finds the
 * first avatar whose name equals the stored KEY_AVATAR_NAME value, and bind gives only that
 * position the highlight background.
 */
package talnolor

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import de.talnolor.android.R

open class AvatarAdapter(store: AvatarStore) : LayoutItemAdapter(R.layout.haf_kidsapp_avatar) {
    val avatars = store.avatars
    var selectedIndex = -1

    /**
     * With no saved name or no match, selectedIndex stays -1 and no item is highlighted.
     */
    init {
        val selectedName = store.avatarMap.getString("KEY_AVATAR_NAME")
        selectedName?.let {
            str@ for ((index, avatar) in avatars.withIndex()) {
                if (avatar.name == selectedName) {
                    selectedIndex = index
                    break@str
                }
            }
        }
    }

    override fun getItemCount() = avatars.size

    override fun bind(binding: View, position: Int) {
        binding as ImageView
        binding.setOnClickListener(PositionClickListener(this, position, 0))
        binding.setImageDrawable(avatars[position].icon)
        binding.background = when (position) {
            selectedIndex -> ContextCompat.getDrawable(binding.context, R.drawable.haf_circle_highlight)
            else -> null
        }
    }
}
