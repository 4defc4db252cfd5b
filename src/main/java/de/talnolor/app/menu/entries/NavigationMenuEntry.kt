package de.talnolor.app.menu.entries

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/**
 * One entry of a navigation menu. The tag names the navigation action it opens, and entries are
 * shown in ascending priority.
 */
abstract class NavigationMenuEntry(val tag: String, val priority: Int, val backgroundColor: Int = 0) {

    /**
     * @return the background of the entry, or null for the menu's default
     */
    open fun getBackground(context: Context): Drawable? =
        if (backgroundColor != 0) ContextCompat.getDrawable(context, backgroundColor) else null
}
